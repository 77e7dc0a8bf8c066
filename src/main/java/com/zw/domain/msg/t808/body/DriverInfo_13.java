/*
 * Repeats DriverInfo_11's fields, without inheriting them, after a status, a time string and an IC
 * result.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class DriverInfo_13 implements T808MsgBody {

    private Integer status;
    private String time;
    private Integer ICResult;
    private Integer driverNameLen;
    private String driverName;
    private String certificationID;
    private Integer CANameLen;
    private String CAName;
    private String expiryDate;
}
