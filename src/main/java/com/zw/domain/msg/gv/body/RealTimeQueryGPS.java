/*
 * Carries GPS settings and state, the report masks, antenna state and last fix time, all held as
 * unparsed Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryGPS {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String gpsOnNeed;
    private String reserved1;
    private String reserved2;
    private String reportCompositionMask;
    private String reserved3;
    private String externalGPSAntenna;
    private String lastFixUTCTime;
    private String sendTime;
    private String countNumber;
    private String reportItemsMask;
    private String friReportMask;
}
