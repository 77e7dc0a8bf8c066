/*
 * Pairs an acknowledged serial number with an answer ID.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class Answer implements T808MsgBody {

    private Integer msgSNAck;
    private Integer answerID;
}
