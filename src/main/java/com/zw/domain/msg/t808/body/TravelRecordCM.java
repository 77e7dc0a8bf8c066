/*
 * Driving-recorder body with a command word, begin and end times as Long, a protocol type and a
 * DriverRecord payload.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class TravelRecordCM implements T808MsgBody {

    private Integer cw;
    private Long beginTime;
    private Long endTime;
    private Integer protocolType;
    private DriverRecord data;
}
