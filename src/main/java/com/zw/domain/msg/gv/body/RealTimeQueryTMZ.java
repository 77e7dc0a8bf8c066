/*
 * Carries a time zone offset and daylight-saving value as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryTMZ {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String timeZoneOffset;
    private String daylightSaving;
    private String sendTime;
    private String countNumber;
}
