/*
 * Carries a device status snapshot as Lombok-generated accessors over String fields. Voltages,
 * flags and times are not parsed or range-checked, so callers get them exactly as they were set.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class DasicDataInformation {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String state;
    /**
     * Capital-led names keep their case in the Lombok accessors: getICCID, getCSQRSSI, getCSQBER,
     * getLEDOn, getGPSOnNeed.
     */
    private String ICCID;
    private String CSQRSSI;
    private String CSQBER;
    private String externalPowerSupply;
    private String externalPowerVCC;
    private String reserved;
    private String backupBatteryVCC;
    private String charging;
    private String LEDOn;
    private String GPSOnNeed;
    private String externalGPSAntenna;
    private String lastFixUTCTime;
    private String pin15Mode;
    private String analogInputVCC1;
    private String analogInputVCC2;
    private String digitalInput;
    private String digitalOutput;
    private String timeZoneOffset;
    private String daylightSaving;
    private String sendTime;
    private String countNumber;
    private String externalPowerVoltage;
    private String reserved2;
    private String reserved3;
    private String mainSupply;
    private String backupBatteryOn;
}
