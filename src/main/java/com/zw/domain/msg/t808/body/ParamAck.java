/*
 * Carries an acknowledged serial number and parameter items as a JSON array with a count.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class ParamAck implements T808MsgBody {

    private Integer msgSNAck;
    private Integer paramSum;
    private JSONArray params;
}
