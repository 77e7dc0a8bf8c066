/*
 * Carries an LBS-based fix with its trigger, report type, battery and signal values, all stored as
 * Strings.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class GvLBSInfo {
    private String protocolVersion;
    private String uniqueID;
    private String fixType;
    /**
     * Holds the cell entries for this report, and stays null until set.
     */
    private List<GpsGvLBS> lbs;
    private String sendTime;
    private String countNumber;
    private String deviceName;
    private String triggerType;
    private String reportType;
    private String batteryPercentage;
    private String lightLevel;
    private String reserved;
    private String reserved1;
    private String reserved2;
    private String extendComponentMask;
    private String csqrssi;
    private String csqber;
    private String satellites;
    private String reportCount;
    private String maxCount;
}
