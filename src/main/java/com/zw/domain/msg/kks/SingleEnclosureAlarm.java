/*
 * Carries an enclosure alarm with fix, cell, device, voltage and signal values. The fields are
 * boxed, so unset values read as null, and latitude, longitude and mileage are whole Long values
 * that the class does not scale.
 */
package com.zw.domain.msg.kks;

import lombok.Data;

@Data
public class SingleEnclosureAlarm {
    private String time;
    private Integer satelliteNumber;
    private Integer speed;
    private Integer status;
    private Integer LBSLen;
    private Integer MCC;
    private Integer MNC;
    private Integer LAC;
    private Integer CellID;
    private Integer device;
    private Integer voltage;
    private Integer GSMSignal;
    private Integer language;
    private Long latitude;
    private Long longitude;
    private Long mileage;
}
