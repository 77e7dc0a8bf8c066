package com.zw.domain.msg.kks;

import lombok.Data;

/**
 * The LBS path fills this from a JSONObject, so property names must match its keys.
 */
@Data
public class KKSGPSInfo {
    private String time;
    private String uploadTime;
    private Integer satelliteNumber;
    private Integer speed;
    private Integer MCC;
    private Integer MNC;
    private Integer LAC;
    private Integer CellID;
    private Integer ACC;
    private Integer reportingModel;
    private Integer supplements;
    private Integer locationType;
    private Integer signalStrength;
    private Long status;
    private Double latitude;
    private Double longitude;
    private Double originalLatitude;
    private Double originalLongitude;
    private Double direction;
    private Double mileage;
}
