/*
 * Carries power readings, namely external supply, voltages, charging and LED flags, with every
 * value kept as an unparsed String.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryBAT {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String externalPowerSupply;
    private String externalPowerVCC;
    private String reserved1;
    private String backupBatteryVCC;
    private String charging;
    private String ledOn;
    private String sendTime;
    private String countNumber;
    private String mainSupply;
    private String backupBatteryOn;
}
