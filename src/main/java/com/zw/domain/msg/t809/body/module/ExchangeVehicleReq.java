/*
 * MainModule request whose start and end times default to 0 rather than null.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class ExchangeVehicleReq extends MainModule {
    private Long startTime = 0L;
    private Long endTime = 0L;
}
