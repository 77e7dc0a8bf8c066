/*
 * Links a device's number, mobile and plate to one console socket id.
 */
package com.zw.domain;

import lombok.Data;

@Data
public class SubscriptionMsg {
    private String deviceNumber;
    private String mobile;
    private String plateNumber;
    private String socketId;
}
