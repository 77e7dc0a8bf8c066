/*
 * Carries a photo's camera ID, time and the one position where it was taken, each scalar as a
 * String.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class PhotoLocation {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String cameraID;
    private String reserved;
    private String photoTime;
    private GpsGvPosition position;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String sendTime;
    private String countNumber;
}
