/*
 * Carries device type, battery percentage, firmware, hardware and MCU versions and the last fix
 * time, all unparsed Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryGL520 {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String deviceType;
    private String reserved;
    private String reserved1;
    private String batteryPercentage;
    private String firmwareVersion;
    private String hardwareVersion;
    private String mcuVersion;
    private String lastGpsFixUTCTime;
    private String sendTime;
    private String countNumber;
}
