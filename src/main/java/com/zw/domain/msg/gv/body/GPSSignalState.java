/*
 * Carries a GPS signal status, satellite count and device state with one position, and keeps every
 * scalar as a String.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class GPSSignalState {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String gpsSignalStatus;
    private String satelliteNumber;
    private String deviceState;
    private String reserved1;
    private GpsGvPosition position;
    private String sendTime;
    private String countNumber;
}
