/*
 * Carries a virtual ignition or flame-out report with a list of positions, reportID, number and
 * mileage as Strings.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class VirtualIgnitionFlameout {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reserved1;
    private String reportID;
    private String number;
    private List<GpsGvPosition> positions;
    private String mileage;
    private String sendTime;
    private String countNumber;
}
