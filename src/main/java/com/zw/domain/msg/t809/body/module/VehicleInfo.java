/*
 * Lombok data bean extending MainModule of thirteen string fields about a vehicle, its owner and
 * driver; every field is text, so numbers or codes are held unparsed.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class VehicleInfo extends MainModule {
    private String vin;
    private String transType;
    private String vehicleNationality;
    private String vehicleType;
    private String rtpn;
    private String owersName;
    private String owersOrigId;
    private String owersTel;
    private String rtoln;
    private String vehicleMode;
    private String vehicleColor;
    private String vehicleOrigId;
    private String driverInfo;
}
