/*
 * Carries a GPS report that can hold several fixes along with power, signal, counter and UART
 * values. All scalars are unparsed Strings, so any numeric or mask meaning has to be decoded by
 * the caller. Lombok supplies the accessors and value-based equality.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class GvGpsInfo {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reportID;
    private String reportType;
    private String reserved1;
    private String reserved2;
    private String batteryPercentage;
    /**
     * Null until set. number, reportCount and maxCount are separate Strings, and the class never
     * checks them against this list's size.
     */
    private List<GpsGvPosition> positions;
    private String extendComponentMask;
    private String csqrssi;
    private String csqber;
    private String satellites;
    private String reportCount;
    private String maxCount;
    private String sendTime;
    private String countNumber;
    private String reserved3;
    private String mileage;
    private String state;
    private String externalPowerVCC;
    private String number;
    /**
     * Lombok keeps the capitals here and on the UART fields: getERIMask, getUARTDeviceType,
     * getUARTDeviceData.
     */
    private String ERIMask;
    private String externalPowerSupply;
    private String hourMeterCount;
    private String analogInput1;
    private String analogInput2;
    private String backupBatteryPercentage;
    private String deviceStatus;
    private String UARTDeviceType;
    private String UARTDeviceData;
    private String reserved;
    private String mainUARTDevice;
    private String reserved4;
    private String reserved5;
    private String reserved6;
    private String reserved7;
    private String externalPowerVoltage;
    private String ioStatus;
    private String callNumber;
    private String alarmType;
    private String lightLevel;
}
