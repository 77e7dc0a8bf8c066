/*
 * Carries a generic reply's protocol, device and serialNumber values, all as plain Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class CommonResp {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String serialNumber;
    private String sendTime;
    private String countNumber;
}
