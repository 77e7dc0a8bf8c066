/*
 * One BSJ position as a Lombok data class: time and readings as strings, coordinates both as
 * stored and as original, speed, state bytes A to D, alarm flags as a Long, JSON alarm and GSM
 * extras, and lists of cell stations and Wi-Fi points. Boxed fields left unset stay null.
 */
package com.zw.domain.msg.bsj;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.WiFiMsg;

import java.util.List;

import lombok.Data;

@Data
public class GPSInfo {
    private String time;
    private String uploadtime;
    private String voltage;
    private String ad;
    private String debugging;
    private String hostType;
    private Double latitude;
    private Double longitude;
    private Double originalLatitude;
    private Double originalLongitude;
    private Double batteryVoltage;
    private Integer locationType;
    private Integer speed;
    /**
     * Holds the direction.
     */
    private Integer status;
    private Integer antenna;
    private Integer acc;
    private Integer mileage;
    private Integer stateA;
    private Integer stateB;
    private Integer stateC;
    private Integer stateD;
    private Integer parkingTimeout;
    private Integer overspeedSet;
    private Integer railNum;
    private Integer sendPicturesTime;
    private Integer signID;
    private Integer electricity;
    private Integer signalStrength;
    private Long alarm;
    private JSONObject acarAlarm;
    private JSONObject a5eGsmInfo;
    /**
     * Both cell lists hold LBSMsg entries, so only the field tells single from multiple stations.
     */
    private List<LBSMsg> singleLBS;
    private List<LBSMsg> manyLBS;
    private List<WiFiMsg> wifis;
}
