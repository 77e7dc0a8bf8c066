/*
 * Carries a roamingstate value and one position, with scalars kept as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RoamingStatusReport {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String roamingstate;
    private GpsGvPosition position;
    private String sendTime;
    private String countNumber;
}
