/*
 * Same as SetEvent_11 without packageSum: type, eventSum and the eventList JSON array.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetEvent_13 implements T808MsgBody {

    private Integer type;
    private Integer eventSum;
    private JSONArray eventList;
}
