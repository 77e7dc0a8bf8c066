/*
 * Carries an info type and a value, without InfoMsg_11's packageSum.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class InfoMsg_13 implements T808MsgBody {

    private Integer type;
    private String value;
}
