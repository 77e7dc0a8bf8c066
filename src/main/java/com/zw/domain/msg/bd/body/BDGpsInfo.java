/*
 * A BD position body with each reading, hemispheres apart from coordinates, kept as text; only
 * flag is a primitive int, defaulting to 0. @EqualsAndHashCode(callSuper = false) compares just
 * these fields, ignoring BDMsgBody, which declares none.
 */
package com.zw.domain.msg.bd.body;

import com.zw.domain.msg.bd.BDMsgBody;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class BDGpsInfo extends BDMsgBody {
    private String userCode;
    private String protocolType;
    private String vtime;
    private String batteryVoltage;
    private String signalStrength;
    private String locationType;
    private String satellitesNumber;
    private String longitudeHemisphere;
    private String longitude;
    private String latitudeHemisphere;
    private String latitude;
    private String altitude;
    private String bearing;
    private String speed;
    private String message;
    private String uploadtime;
    private int flag;
}
