/*
 * Lombok bean implementing T808MsgBody that holds a type code, an item count and the items as a
 * fastjson JSONArray.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetInfoMenu_13 implements T808MsgBody {

    private Integer type;
    private Integer infoSum;
    private JSONArray infoList;
}
