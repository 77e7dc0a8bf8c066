/*
 * MainModule sub-body whose only field is a VehicleStatic record.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class ReCarInfo extends MainModule {
    private VehicleStatic vehicle;
}
