/*
 * T809 body with an Integer total and start and end times as Long.
 */
package com.zw.domain.msg.t809.body;

import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

@Data
public class TotalSendBreak implements T809MsgBody {
    private Integer total;
    private Long startTime;
    private Long endTime;
}
