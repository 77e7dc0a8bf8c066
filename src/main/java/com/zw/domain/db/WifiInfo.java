/*
 * Holds one Wi-Fi access point's MAC address and signal strength.
 */
package com.zw.domain.db;

import lombok.Data;

@Data
public class WifiInfo {
	
    private String mac;	//wifi的mac地址
    private Integer rssi;	//wifi的信号强度。
}
