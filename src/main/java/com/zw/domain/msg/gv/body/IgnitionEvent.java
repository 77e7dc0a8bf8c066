/*
 * Carries an ignition event: the ignition-off duration, a position, the hour meter and mileage,
 * all unparsed.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class IgnitionEvent {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String durationofIgnitionOff;
    private GpsGvPosition position;
    private String hourMeterCount;
    private String mileage;
    private String sendTime;
    private String countNumber;
    private String reserved1;
}
