package com.zw.domain.msg.t809.body.module;

import lombok.Data;

/**
 * The 36-byte position block, fields in wire order; GPSTime is a display text only.
 */
@Data
public class VehicleGps extends MainModule {
    private Integer excrypt;
    private Integer day;
    private Integer month;
    private Integer year;
    private Integer hour;
    private Integer minute;
    private Integer second;
    private Integer lon;
    private Integer lat;
    private Integer vec1;
    private Integer vec2;
    private Long vec3;
    private Integer direction;
    private Integer altitude;
    private Long state;
    private Long alarm;
    private String GPSTime;
}
