/*
 * A T808MsgBody of four values; only ackMSN is boxed, so it alone can be null.
 */
package com.zw.domain.msg.aso;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class PenetrateUpASO implements T808MsgBody {
    private int type;
    private Integer ackMSN;
    private int answerIDACK;
    private int result;
}
