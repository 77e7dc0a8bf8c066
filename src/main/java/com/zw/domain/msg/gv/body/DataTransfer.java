/*
 * Carries a pass-through payload in dataToTheBackendServer, plus one position, as Lombok String
 * fields.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class DataTransfer {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reportType;
    private String reserved1;
    private String reserved2;
    private String dataToTheBackendServer;
    /**
     * Null until set; equals and hashCode compare it as a whole.
     */
    private GpsGvPosition position;
    private String reserved3;
    private String reserved4;
    private String reserved5;
    private String reserved6;
    private String sendTime;
    private String countNumber;
}
