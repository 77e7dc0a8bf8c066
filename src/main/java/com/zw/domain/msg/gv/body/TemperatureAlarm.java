/*
 * Carries a temperature alarm with analog and digital I/O, temperature sensor ID and data, mileage
 * and a list of positions. Every scalar is an unparsed String.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class TemperatureAlarm {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String alarmID;
    private String serialNumber;
    private String sendTime;
    private String countNumber;
    private String reserved1;
    private String externalPowerVCC;
    private String reportID;
    private String number;
    /**
     * Null until set; number is a separate String and is not checked against this list.
     */
    private List<GpsGvPosition> positions;
    private String mileage;
    private String hourMeterCount;
    private String analogInputVCC1;
    private String analogInputVCC2;
    private String digitalInput;
    private String digitalOutput;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String temperatureSensorDeviceID;
    private String reserved5;
    private String temperatureSensorDeviceData;
}
