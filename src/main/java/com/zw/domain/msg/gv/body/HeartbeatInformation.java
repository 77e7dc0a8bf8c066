/*
 * Carries a heartbeat's protocol, device and send-time values as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class HeartbeatInformation {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String sendTime;
    private String countNumber;
}
