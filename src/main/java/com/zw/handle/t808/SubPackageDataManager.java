/*
 * Holds partly received T808 sub-package data by key and drops entries whose device is
 * disconnected or whose data has aged. put stamps each entry with the current time in dateMap
 * alongside the data, and getData and remove read and delete it. cacheUselessClear, the Manager
 * override, walks the timestamps to evict stale keys. Keys are expected to begin with a device key
 * followed by "_".
 */
package com.zw.handle.t808;

import com.zw.domain.device.Device;
import com.zw.domain.device.t808.SubPackageData;
import com.zw.handle.DeviceManager;
import com.zw.handle.Manager;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SubPackageDataManager extends Manager {

	@Autowired
	private DeviceManager deviceManager;
	
	/**
	 * Lifetime of an entry in seconds; cacheUselessClear multiplies it by 1000 to compare it with
	 * milliseconds.
	 */
	@Value("${t808.validityTime}")
	private long validityTime;
	
	private Map<String, SubPackageData> subPackageDataMap = new ConcurrentHashMap<String, SubPackageData>();

	// 用于快速判断已经过期数据
	private Map<String, Date> dateMap = new ConcurrentHashMap<String, Date>();

	private Map<String, Integer> subPackageInitMsgSnDataMap = new ConcurrentHashMap<String, Integer>();

	private SubPackageDataManager() {
	}
	
	@Autowired
	public void test(){
		System.out.println(validityTime);
	}

	/**
	 * Synchronized so the timestamp and the data for one key are written together.
	 */
	public synchronized void put(String key, SubPackageData data) {
		dateMap.put(key, new Date());
		subPackageDataMap.put(key, data);
	}

	/**
	 * Returns 0 when the key has no recorded value.
	 */
	public Integer getSubPackageInitMsgSnDataMap(String key) {
		if (subPackageInitMsgSnDataMap != null) {
			if (subPackageInitMsgSnDataMap.containsKey(key)) {
				return Integer.valueOf(subPackageInitMsgSnDataMap.get(key).toString());
			}
		}
		return 0;
	}

	public SubPackageData getData(String key) {
		if (subPackageDataMap != null) {
			return subPackageDataMap.get(key);
		}
		return null;
	}

	public void remove(String key) {
		subPackageDataMap.remove(key);
		dateMap.remove(key);
	}

	@Override
	public void cacheUselessClear() {
		// 如果对象为空
		if (dateMap == null || dateMap.isEmpty()) {
			return;
		}
		if (deviceManager == null) {
			return;
		}
		// Iterates over a copy of the keys so entries can be removed from both maps during the
		// loop.
		Set<String> keySet = new HashSet<String>(dateMap.keySet());
		Device device = null;
		for (String key : keySet) {
			// Only the part before the first "_" is used for the device lookup; a key whose device
			// is unknown is left in place.
			device = deviceManager.getDeviceByDeviceKey(key.split("_")[0]);

			// 如果获取不到设备信息
			if (device == null) {
				continue;
			}
			// 如果通道为空或者设备已经断开连接
			if (device.getChannel() == null || !device.getChannel().isActive()) {
				subPackageDataMap.remove(key);
				dateMap.remove(key);
				continue;
			}
			Date date = dateMap.get(key);
			if (date == null) {
				continue;
			}
			long intervalTime = System.currentTimeMillis() - date.getTime();
			// With validityTime 30, an entry stamped 31,000 ms ago exceeds 30,000 and is removed
			// from both maps.
			if (intervalTime > validityTime * 1000) {
				subPackageDataMap.remove(key);
				dateMap.remove(key);
			}
		}
	}
}
