/*
 * Carries a registration: province and city IDs, venderName, device type and IMEI, plate colour
 * and plate licence.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class Register implements T808MsgBody {

    private Integer provinceId;
    private Integer cityId;
    private String venderName;
    private String deviceType;
    private String deviceImei;
    private Integer plateColor;
    private String plateLicense;
}
