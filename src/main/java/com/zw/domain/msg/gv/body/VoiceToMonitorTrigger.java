/*
 * Carries a voice monitoring trigger: a phone number, MONType (accessor getMONType), microphone
 * and speaker values and one position.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class VoiceToMonitorTrigger {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String stealthyPhoneNumber;
    private String MONType;
    private String stealthyMicrophone;
    private String stealthySpeaker;
    private GpsGvPosition position;
    private String sendTime;
    private String countNumber;
}
