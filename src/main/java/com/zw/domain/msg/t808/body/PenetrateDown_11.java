/*
 * Carries a type, a message length, a subLen and raw data bytes.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class PenetrateDown_11 implements T808MsgBody {

    private Integer type;
    private Integer msgLen;
    private Integer subLen;
    private byte[] data;
}
