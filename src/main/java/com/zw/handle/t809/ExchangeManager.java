/*
 * Keeps the exchange-monitoring state: a break time, an active flag and a concurrent map of
 * per-vehicle entries, with clear() resetting all three and cacheUselessClear delegating to it.
 */
package com.zw.handle.t809;

import com.zw.domain.msg.t809.body.ExchangeManagerInfo;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.handle.Manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 交换监控功能管理
 *
 */
@Component
public class ExchangeManager extends Manager {

	private Long breakTime = 0L;
	private boolean isActive;

	/**
	 * key为vehicleNo-vehicleColor
	 */
	private Map<String, ExchangeManagerInfo> infoMap = new ConcurrentHashMap<>();
	private ExchangeManager(){}

	@Override
	public void cacheUselessClear() {
		this.clear();
	}

	public Map<String, ExchangeManagerInfo> getInfoMap() {
		return infoMap;
	}

	public Long getBreakTime() {
		return breakTime;
	}

	public void setBreakTime(Long breakTime) {
		this.breakTime = breakTime;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public void clear(){
		breakTime = 0L;
		isActive = false;
		infoMap.clear();
	}

	public void addExchangeInfo(MainVehicleInfo vehicleInfo){
		ExchangeManagerInfo info = new ExchangeManagerInfo();
		info.setInfo(vehicleInfo);
		// Key is vehicle number, a dash, then colour, e.g. number A123 and colour 2 give A123-2;
		// adding the same vehicle again replaces its entry.
		infoMap.put(info.getInfo().getVehicleNo()+"-"+info.getInfo().getVehicleColor(),info);
	}

	public void removeExchangeInfo(String key){
		infoMap.remove(key);
		// Removing the last entry also resets breakTime to 0 and isActive to false.
		if(infoMap.isEmpty()){
			this.clear();
		}
	}
}
