/*
 * Carries type, sub, id, len, ackMSN and result integers, raw data bytes, and a sensorF7 fastjson
 * JSONObject.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class PenetrateUp_13 implements T808MsgBody {

    private Integer type;
    private Integer sub;
    private Integer id;
    private Integer len;
    private Integer ackMSN;
    private Integer result;
    private byte[] data;
    private JSONObject sensorF7;
}
