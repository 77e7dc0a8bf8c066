/*
 * Carries a flame-out event: the ignition-on duration, a position, the hour meter and mileage, all
 * unparsed.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class FlameOutEvent {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String durationofIgnitionOn;
    private GpsGvPosition position;
    private String hourMeterCount;
    private String mileage;
    private String sendTime;
    private String countNumber;
}
