/*
 * T809 body with a reason code, a Long dynamic-info total, and start and end times as Long.
 */
package com.zw.domain.msg.t809.body;

import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

@Data
public class BranchBreak implements T809MsgBody {
    private Integer reasonCode;
    private Long dynamicInfoTotal;
    private Long startTime;
    private Long endTime;
}
