/*
 * A GV power-on event: protocol version, device, power-on type, send time and count, all strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class BootEvent {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String powerOnType;
    private String sendTime;
    private String countNumber;
}
