/*
 * MainModule sub-body wrapping one VehicleInfo, which can also be a GoodsVanInfo or PassengerCar
 * since both extend it.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class ExchangeVehicleInfo extends MainModule {
    private VehicleInfo vehicleStatic;
}
