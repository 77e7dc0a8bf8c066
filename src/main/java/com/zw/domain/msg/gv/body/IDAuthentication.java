/*
 * Carries an ID report with its id, report type, mileage and a list of positions, all scalars as
 * Strings.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class IDAuthentication {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reserved1;
    private String id;
    private String idReportType;
    private String number;
    /**
     * Null until set; number is kept apart and not tied to its size.
     */
    private List<GpsGvPosition> positions;
    private String mileage;
    private String reserved3;
    private String reserved4;
    private String reserved5;
    private String reserved6;
    private String sendTime;
    private String countNumber;
}
