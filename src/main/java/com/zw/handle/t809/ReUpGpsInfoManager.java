/*
 * Buffers positions to be resent, grouped by address and centre id in a map that clear() and
 * cacheUselessClear empty. The first addGpsInfo for a key copies vehicle number, colour and data
 * type from that call; later calls for the same key only append parsed positions.
 */
package com.zw.handle.t809;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t809.ReUpGpsInfo;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.module.T809GpsInfo;
import com.zw.handle.Manager;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 补发车辆定位信息
 */
@Component
public class ReUpGpsInfoManager extends Manager {

	/**
	 * key address + "_" + centerId
	 */
	private Map<String, ReUpGpsInfo> reInfo = new HashMap<>();

	private ReUpGpsInfoManager(){}

	@Override
	public void cacheUselessClear() {
		this.clear();
	}

	public void addGpsInfo(MainVehicleInfo info, String address, Integer centerId){
		// For example, address a and centerId 5 give a_5; a null centerId gives a_null.
		String key = address + "_" + centerId;
		if (reInfo.get(key) == null) {
			ReUpGpsInfo reUpGpsInfo = new ReUpGpsInfo();
			reUpGpsInfo.setVehicleNo(info.getVehicleNo());
			reUpGpsInfo.setVehicleColor(info.getVehicleColor());
			reUpGpsInfo.setDataType(info.getDataType());

			reUpGpsInfo.addGpsInfo(JSON.parseObject(info.getData().toString(), T809GpsInfo.class));
			reInfo.put(key, reUpGpsInfo);

		} else {
			reInfo.get(key).addGpsInfo(JSON.parseObject(JSONObject.toJSONString(info.getData()),
					T809GpsInfo.class));
		}
	}

	public void clear(){
		reInfo.clear();
	}

	/**
	 * Returns null when nothing was added for that pair since the last clear.
	 */
	public ReUpGpsInfo getReInfo(String address, Integer centerId) {
		return reInfo.get(address + "_" + centerId);
	}

}
