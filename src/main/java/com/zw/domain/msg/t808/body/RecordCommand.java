/*
 * Carries a recording command, time, saveSign and frequency, all as integers.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class RecordCommand implements T808MsgBody {

    private Integer command;
    private Integer time;
    private Integer saveSign;
    private Integer frequency;
}
