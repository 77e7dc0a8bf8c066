/*
 * Carries a low backup battery alarm with one position and signal and counter values, all kept as
 * unparsed Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class LowInternalBackupBatteryElectricAlarm {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reserved1;
    private String reserved2;
    /**
     * batteryVoltagePercent and backupBatteryVCC are independent Strings, and the class derives
     * neither one from the other.
     */
    private String batteryVoltagePercent;
    private GpsGvPosition position;
    private String reserved3;
    private String extendComponentMask;
    private String csqrssi;
    private String csqber;
    private String satellites;
    private String reportCount;
    private String maxCount;
    private String sendTime;
    private String countNumber;
    private String backupBatteryVCC;
}
