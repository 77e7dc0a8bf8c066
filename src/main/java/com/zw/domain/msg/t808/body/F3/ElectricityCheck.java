/*
 * Lombok @Data holder for an id, a length, five Double electricity readings and an Integer alarm
 * sign.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

@Data
public class ElectricityCheck {
    private Integer id;
    private Integer len;

    private Double deviceElectricity;
    private Double drivingElectricity;
    private Double coldStorageElectricity;

    private Double keep1Electricity;
    private Double keep2Electricity;

    private Integer alarmSign;

}
