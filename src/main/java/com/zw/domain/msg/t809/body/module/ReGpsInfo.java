/*
 * Batch of VehicleGps positions whose gnssCnt ReUpGpsInfo.addGpsInfo keeps equal to the list size.
 */
package com.zw.domain.msg.t809.body.module;

import java.util.List;

import lombok.Data;

@Data
public class ReGpsInfo extends MainModule {
    private Integer gnssCnt;
    private List<VehicleGps> gpsList;
}
