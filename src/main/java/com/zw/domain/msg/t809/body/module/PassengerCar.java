/*
 * VehicleInfo subtype adding seven String fields for passenger service, from bussinessArea through
 * desSt, with Lombok accessors.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class PassengerCar extends VehicleInfo {
    private String bussinessArea;
    private String banlineType;
    private String approedSeats;
    private String orign;
    private String destination;
    private String departureSt;
    private String desSt;
}
