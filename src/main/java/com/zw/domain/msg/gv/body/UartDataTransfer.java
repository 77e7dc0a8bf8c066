/*
 * Carries a UART data report: versions, a list of positions and I/O, motion, power, battery and
 * geofence values. All scalars are unparsed Strings, and Lombok supplies value-based equals and
 * hashCode.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class UartDataTransfer {
    private String protocolVersion;
    private String firmwareVersion;
    private String hardwareVersion;
    private String reserved;
    private String uniqueID;
    private String deviceName;
    private String reportType;
    private String reportID;
    private String number;
    /**
     * Null until set, and its size is not tied to number.
     */
    private List<GpsGvPosition> positions;
    private String mileage;
    private String reserved1;
    private String hmc;
    private String reserved2;
    private String externalGPSAntenna;
    private String gsvNumber;
    private String geoFenceState;
    /**
     * Analog and digital readings stay as text, and the class does no scaling or masking.
     */
    private String analogInputVCC1;
    private String analogInputVCC2;
    private String digitalInput;
    private String digitalOutput;
    private String motionStatus;
    private String externalPowerVCC;
    private String backupBatteryLevel;
    private String charging;
    private String geoStatusMask;
    private String reserved3;
    private String reserved4;
    private String reserved5;
    private String sendTime;
    private String countNumber;
}
