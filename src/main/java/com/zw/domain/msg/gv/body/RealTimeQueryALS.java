/*
 * Carries a device's report-schedule settings, including mode, period window, intervals, distance
 * and mask values. Every one is an unparsed String.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryALS {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String subATCommand;
    private String mode;
    private String discardNoFix;
    private String reserved;
    private String periodEnable;
    private String startTime;
    private String endTime;
    private String checkInterval;
    private String sendInterval;
    private String distance;
    private String mileage;
    private String reserved2;
    private String cornerReport;
    /**
     * Lombok accessors keep the capitals: getIGFReportInterval and getERIMask.
     */
    private String IGFReportInterval;
    private String ERIMask;
    private String reserved3;
    private String reserved4;
    private String reserved5;
    private String sendTime;
    private String countNumber;
}
