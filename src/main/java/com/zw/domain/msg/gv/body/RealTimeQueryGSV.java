/*
 * Holds satellite data as two String arrays, SVID and SVPower, beside svcount. Lombok compares the
 * arrays by content.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryGSV {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String svcount;
    private String[] SVID;
    private String[] SVPower;
    private String sendTime;
    private String countNumber;
}
