/*
 * Carries I/O state: pin15Mode, two analog voltages and the digital input and output values, all
 * as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryIOS {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String pin15Mode;
    private String analogInputVCC1;
    private String analogInputVCC2;
    private String digitalInput;
    private String digitalOutput;
    private String sendTime;
    private String countNumber;
}
