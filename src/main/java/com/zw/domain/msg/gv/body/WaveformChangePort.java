/*
 * Carries a waveform output ID, its active state and one position; the accessors follow the names
 * exactly, e.g. getWave1OuptutActive.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class WaveformChangePort {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String wave1OutputID;
    private String wave1OuptutActive;
    private GpsGvPosition position;
    private String sendTime;
    private String countNumber;
}
