/*
 * Carries an acknowledged serial number, a result code, and a count with a JSON array list.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class CameraAck implements T808MsgBody {

    private Integer msgSNAck;
    private Integer result;
    private Integer sum;
    private JSONArray list;
}
