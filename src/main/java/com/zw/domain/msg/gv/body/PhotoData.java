/*
 * Carries one frame of photo data with its camera, time and frame counters as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class PhotoData {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String cameraID;
    private String reserved1;
    private String photoTime;
    /**
     * Stored as text with currentFrameIndex; the class does no frame counting or bounds check.
     */
    private String totalFrames;
    private String currentFrameIndex;
    private String photoDataLength;
    private String photoData;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String reserved5;
    private String reserved6;
    private String sendTime;
    private String countNumber;
}
