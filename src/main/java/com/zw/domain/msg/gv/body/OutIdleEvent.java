/*
 * Carries a motion or idle state change: its duration, one position and mileage, all kept as
 * Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class OutIdleEvent {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String motionState;
    private String durationofIdlingStatus;
    private GpsGvPosition position;
    private String mileage;
    private String sendTime;
    private String countNumber;
}
