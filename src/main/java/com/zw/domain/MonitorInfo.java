/*
 * Holds one monitored object's profile as a Lombok data class: its device and SIM card, group,
 * icons, and the vehicle, person or thing details. LocationInfo carries it along with each
 * position.
 */
package com.zw.domain;

import lombok.Data;

@Data
public class MonitorInfo {
    /**
     * 0 vehicle, 1 person, 2 thing.
     */
    private Integer monitorType;
    private String monitorId;
    private String monitorName;
    private String deviceId;
    private String deviceNumber;
    private String deviceType;
    private String simcardNumber;
    private String identity;
    private String assignmentName;
    private String assignmentId;
    private String groupId;
    private String fakeIp;
    private String fuelType;
    private String monitorIcon;
    private String monitorTypeIcon;
    private String professionalsName;
    private String plateColor;
    private String authCode;
    private String vehicleNumber;
    private String vehicleType;
    private String transType;
    private String vechicleTypeCode;
    private String label;
    private String model;
    private String material;
    private String weight;
    private String spec;
    private String productDate;
    private String thingType;
}
