/*
 * Carries a fuel sensor payload as String fields.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class FuelEntity {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    /**
     * Stored as text; nothing in the class checks it against the length of sensorData.
     */
    private String dataLength;
    private String sensorData;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String sendTime;
    private String countNumber;
}
