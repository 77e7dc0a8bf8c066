/*
 * Holds a device's pre-bound identity, model, auth code and monitored object, with the previous
 * device ID and identification kept beside the current ones.
 */
package com.zw.domain.device;

import com.zw.domain.MonitorInfo;

import lombok.Data;

/**
 * 设备预先绑定的信息
 *
 */
@Data
public class BindInfo {
	
	/**
	 * 当identification变化后，在设备通信后就会变动一次
	 */
	private String oldDeviceId;
	private String oldIdentification;
	
	private String identification; 	//设备的唯一标识
	private String deviceId; 		//设备的ID
	private String deviceType;  	//设备型号
	private String authCode;  		//设备鉴权码
    
	/**
	 * 终端绑定的监控对象信息
	 */
	private MonitorInfo monitorInfo;
	
}
