/*
 * A GV fuel event: fuel level at ignition off and now, its position, send time and count, all as
 * strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class AbnormalConsumption {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String inputID;
    private String ignitionOffFuelLevel;
    private String currentFuelLevel;
    private GpsGvPosition position;
    private String sendTime;
    private String countNumber;
}
