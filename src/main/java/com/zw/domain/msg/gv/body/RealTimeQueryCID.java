/*
 * Carries a device's iccid reply as plain Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryCID {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String iccid;
    private String sendTime;
    private String countNumber;
}
