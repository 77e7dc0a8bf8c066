/*
 * Carries a count, a type, position items as a JSON array, and a swiftNumber string.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class BatchGpsInfo implements T808MsgBody {

    private Integer sum;
    private Integer type;
    private JSONArray gpsInfos;
    private String swiftNumber;
}
