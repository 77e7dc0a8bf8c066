package com.zw.domain.db;

import lombok.Data;

/**
 * Form of the cell/Wi-Fi positioning request. wirelessType and formatType are read but never set
 * by the callers, hence the defaults.
 */
@Data
public class LBSInterfaceRequest {
    private String key;
    private Integer accessWay;
    private String imei;
    private Integer isCdma;
    private String wirelessType = "GSM";
    private String accessInfo;
    private String vicinityInfo;
    private String wifiMacInfo;
    private String formatType = "json";
}
