/*
 * Carries signal quality values csqrssi and csqber as unparsed Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryCSQ {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String csqrssi;
    private String csqber;
    private String sendTime;
    private String countNumber;
}
