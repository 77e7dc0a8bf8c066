/*
 * Carries a sensor's protocol, software and hardware versions plus four reserved slots, all
 * Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryUVN {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String sensorProtocolVersion;
    private String sensorSWVersion;
    private String sensorHWVersion;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String sendTime;
    private String countNumber;
}
