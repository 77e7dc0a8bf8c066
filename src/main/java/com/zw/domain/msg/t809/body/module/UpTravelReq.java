/*
 * Lombok data bean extending MainModule: command type, Long begin and end times, and protocolType.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class UpTravelReq extends MainModule {
    private Integer commandType;
    private Long beginTime;
    private Long endTime;
    private Integer protocolType;
}
