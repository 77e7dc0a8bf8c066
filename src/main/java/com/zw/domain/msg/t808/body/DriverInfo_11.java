/*
 * Carries a driver's name and CA name, each with its own length field, plus a certification ID and
 * an expiry date.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class DriverInfo_11 implements T808MsgBody {

    private Integer driverNameLen;
    private String driverName;
    private String certificationID;
    private Integer CANameLen;
    private String CAName;
    private String expiryDate;
}
