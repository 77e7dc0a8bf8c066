/*
 * Lombok data bean extending MainModule with eight string fields about a vehicle and its owner.
 * Because toString is written by hand, Lombok does not generate its own, and this method builds
 * the key/value text instead.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

/**
 * Vehicle static information for 0x1601. toString() gives the text that goes on the wire.
 */
@Data
public class VehicleStatic extends MainModule {
    private String vin;
    private String vehicleColor;
    private String vehicleType;
    private String transType;
    private String vehicleNationality;
    private String owersId;
    private String owersName;
    private String owersTel;

    @Override
    public String toString() {
        // Pairs follow the field order, separated by ';' with no trailing separator; e.g. vin "A1"
        // with every other field null gives
        // "VIN:=A1;VEHICLE_COLOR:=;VEHICLE_TYPE:=;…;OWERS_TEL:=".
        return "VIN:=" + text(vin)
                + ";VEHICLE_COLOR:=" + text(vehicleColor)
                + ";VEHICLE_TYPE:=" + text(vehicleType)
                + ";TRANS_TYPE:=" + text(transType)
                + ";VEHICLE_NATIONALITY:=" + text(vehicleNationality)
                + ";OWERS_ID:=" + text(owersId)
                + ";OWERS_NAME:=" + text(owersName)
                + ";OWERS_TEL:=" + text(owersTel);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
