/*
 * MainModule sub-body whose only field is one VehicleGps position.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class GpsInfoReq extends MainModule {
    private VehicleGps gps;
}
