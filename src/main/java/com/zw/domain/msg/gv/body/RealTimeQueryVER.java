/*
 * Carries a device type with software and hardware versions as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryVER {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String deviceType;
    private String softwareVersion;
    private String hardwareVersion;
    private String sendTime;
    private String countNumber;
}
