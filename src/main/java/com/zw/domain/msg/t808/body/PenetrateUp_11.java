/*
 * Same shape as PenetrateDown_11 except that msgLen is a Long.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class PenetrateUp_11 implements T808MsgBody {

    private Integer type;
    private Long msgLen;
    private Integer subLen;
    private byte[] data;
}
