/*
 * Lombok data bean extending MainModule with four string fields: driver name, driverId, licence
 * and orgName.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class T809DriverInfo extends MainModule {
    private String driverName;
    private String driverId;
    private String licence;
    private String orgName;
}
