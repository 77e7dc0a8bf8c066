/*
 * Carries a hwfaultCode and its reserved parameters with one position, each scalar kept as a
 * String.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryEXP {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reserved1;
    private String reserved2;
    private String reservedParameters;
    private String hwfaultCode;
    private GpsGvPosition position;
    private String sendTime;
    private String countNumber;
}
