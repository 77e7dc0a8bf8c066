/*
 * A GV report with its id and type, battery, csqrssi and csqber, satellites, mileage, maxCount,
 * number and send time as strings, and a list of positions.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class AlarmConfiguration {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reportID;
    private String reportType;
    private String reserved1;
    private String reserved2;
    private String batteryPercentage;
    private List<GpsGvPosition> positions;
    private String reserved3;
    private String extendComponentMask;
    private String csqrssi;
    private String csqber;
    private String satellites;
    private String maxCount;
    private String number;
    private String mileage;
    private String sendTime;
    private String countNumber;
}
