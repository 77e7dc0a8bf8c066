/*
 * Not a T808MsgBody itself, this Lombok bean holds a driver's name, certificationID and CAName.
 */
package com.zw.domain.msg.t808.body;

import lombok.Data;

@Data
public class T808DriverInfo {

    private String driverName;
    private String certificationID;
    private String CAName;
}
