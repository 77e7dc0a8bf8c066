/*
 * Lombok bean of a login message in which every field, coordinates, speed and date included, is
 * kept as an unparsed string.
 */
package com.zw.domain.msg.th.body;

import lombok.Data;

@Data
public class ThLogin {
    private String oem;
    private String imei;
    private String v1;
    private String gtm;
    private String s;
    private String latitude;
    private String d;
    private String longitude;
    private String g;
    private String speed;
    private String direction;
    private String date;
    private String vehicle_status;
}
