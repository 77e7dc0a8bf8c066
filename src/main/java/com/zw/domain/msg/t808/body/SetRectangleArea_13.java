/*
 * Rectangle-area body with a setting attribute, an area total and the areas as a JSONArray,
 * lacking the per-package count.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetRectangleArea_13 implements T808MsgBody {

    private Integer setParam;
    private Integer areaSum;
    private JSONArray areaParams;
}
