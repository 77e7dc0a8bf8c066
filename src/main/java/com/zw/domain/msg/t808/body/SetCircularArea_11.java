/*
 * Carries a setParam, an area count, a package sum and the area parameters as a JSON array.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetCircularArea_11 implements T808MsgBody {

    private Integer setParam;
    private Integer areaSum;
    private Integer packageSum;
    private JSONArray areaParams;
}
