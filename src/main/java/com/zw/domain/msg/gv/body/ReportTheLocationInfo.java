/*
 * Carries a file name and the one position reported with it, as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class ReportTheLocationInfo {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reserved1;
    private String fileName;
    private GpsGvPosition position;
    private String sendTime;
    private String countNumber;
}
