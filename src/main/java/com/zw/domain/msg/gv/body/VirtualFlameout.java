/*
 * Carries a virtual flame-out with report type, ignition-on duration, one position, hour meter and
 * mileage as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class VirtualFlameout {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reserved;
    private String reportType;
    private String durationofIgnitionOn;
    private GpsGvPosition position;
    private String hourMeterCount;
    private String mileage;
    private String sendTime;
    private String countNumber;
}
