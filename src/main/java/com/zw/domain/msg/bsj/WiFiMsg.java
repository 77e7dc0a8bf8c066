/*
 * Plain WiFi reading: two strings and signal strength, with Lombok accessors.
 */
package com.zw.domain.msg.bsj;

import lombok.Data;

@Data
public class WiFiMsg {
    /**
     * SSID信号
     */
    private String vesion;
    /**
     * MAC地址
     */
    private String mac;
    /**
     * WiFi信号强度
     */
    private Integer rssi;
}
