package com.zw.domain.msg.gv;

import lombok.Data;

@Data
public class GvLocationMsgBody {
    private String latitude;
    private String longitude;
    private String originalLatitude;
    private String originalLongitude;
    private String altitude;
    private String direction;
    private String speed;
    private String mileage;
    private String time;
    private String uploadTime;
    private String alarm;
    private String status;
    private String vehicleId;
    private String uniqueID;
    /**
     * GPS positions never set it and LocationInfoUtil.getGVLocation parses it unguarded: "1" (GPS)
     * unless the LBS paths set "2".
     */
    private String locationType = "1";
    /**
     * Set only by the LBS paths; getGVLocation parses it unguarded.
     */
    private String signalStrength = "0";
    private String batteryElectricity;
    private String batteryVoltage;
    private String terminalVersion;
}
