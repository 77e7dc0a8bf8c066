/*
 * Keeps in-memory lookup tables for bound devices, their auth codes, monitors by name, and unbound
 * devices that have reported in. The tables are rebuilt from the database at startup and again on
 * cacheUselessClear. updateRegisterTable merges three DAO lists and turns each MonitorInfo into a
 * T808Device (types "0" and "1") or a ProtocolDevice (any other type), and T808 devices are also
 * registered with T808ReceiveManager. Device lookups try the bound-device map first and fall back
 * to the auth-code map. Unbound devices, type mismatches and auth-code changes become
 * UnknowDeviceBean items on UnknowDeviceQueue, which UnknowDeviceWorker reads and writes to the
 * database.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSONObject;
import com.zw.dao.VehicleDao;
import com.zw.domain.MonitorInfo;
import com.zw.domain.UnknowDeviceBean;
import com.zw.domain.device.Device;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.device.t808.T808Device;
import com.zw.handle.t808.T808ReceiveManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 注册里对象管理
 */
@Component
public class RegisterManager extends Manager {
	private static final Logger log = Logger.getLogger(RegisterManager.class);
	// 保存已绑定的终端信息，键为终端唯一标识
	private static Map<String, Device> registeredDevices;
	// 保存已绑定的车辆信息，键为(监控对象名称)
	private static Map<String, MonitorInfo> registeredMonitorByName;
	// 保存鉴权码的对象
	private static Map<String, Device> authCodeDevices;

	// 接收到过绑定数据的终端的队列
	private static Map<String, Device> unregisteredDevices;

	@Autowired
	private VehicleDao vehicleDao;
	@Autowired
	private UnknowDeviceQueue unknowDeviceQueue;
	@Autowired
	private DeviceManager deviceManager;

	/**
	 * Caps how many distinct identifications unregisteredDevices holds; once it is reached, new
	 * identifications are neither stored nor queued, while ones already held can still be updated.
	 */
	@Value("${register.unregisteredMaxSize}")
	private int unregisteredMaxSize;

	/**
	 * A device with a non-empty auth code is counted in both bindCount and authCodeCount, and
	 * monitors by name are not counted.
	 */
	public JSONObject getRegisterCount() {
		JSONObject object = new JSONObject();
		object.put("bindCount", registeredDevices.size());
		object.put("authCodeCount", authCodeDevices.size());
		object.put("unBindCount", unregisteredDevices.size());
		return object;
	}

	/**
	 * False while updateRegisterTable rebuilds the maps, so checkUnregisteredDevice ignores
	 * reports during the rebuild; if the rebuild throws, it stays false until a later rebuild
	 * succeeds.
	 */
	private volatile boolean flagToUnregistered = true;

	/**
	 * 初始化全局变量
	 */
	private RegisterManager() {
		registeredDevices = new ConcurrentHashMap<String, Device>();
		registeredMonitorByName = new ConcurrentHashMap<String, MonitorInfo>();
		unregisteredDevices = new ConcurrentHashMap<String, Device>();
		authCodeDevices = new ConcurrentHashMap<String, Device>();
	}

	@Override
	public void cacheUselessClear() {
		unregisteredDevices.clear();
		authCodeDevices.clear();
		updateRegisterTable();
	}

	/**
	 * 初始化的时候获取在数据库造册并绑定过设备且有完整详细的设备数据
	 */
	@PostConstruct
	public synchronized void updateRegisterTable() {
		// synchronized allows only one rebuild at a time, but the lookup methods are not
		// synchronized and can see partly filled maps while the maps are being refilled.
		try {
			this.flagToUnregistered = false;
			registeredDevices.clear();
			registeredMonitorByName.clear();
			authCodeDevices.clear();
			unregisteredDevices.clear();
			// The T808ReceiveManager register map is cleared together with the local maps so both
			// are refilled from the same data.
			T808ReceiveManager.getInstance().clearRegisterMap();
			List<MonitorInfo> vlist = vehicleDao.getDeviceRegisterInfo();
			List<MonitorInfo> plist = vehicleDao.getMonitorInfoAll();
			List<MonitorInfo> tlist = vehicleDao.getThingRegisterInfo();
			// The lists are added in the order vehicles, general monitors, things; a later entry
			// with the same identification or monitor name overwrites an earlier one.
			List<MonitorInfo> list = new ArrayList<MonitorInfo>();
			if (vlist != null && !vlist.isEmpty()) {
				list.addAll(vlist);
			}
			if (plist != null && !plist.isEmpty()) {
				list.addAll(plist);
			}
			if (tlist != null && !tlist.isEmpty()) {
				list.addAll(tlist);
			}
			if (list != null && !list.isEmpty()) {
				setRegisterDataInfo(list);
			}
			this.flagToUnregistered = true;
		} catch (Exception ex) {
			log.error("初始化绑定监控对象信息异常:" + ex.getMessage(), ex);
		}
	}

	// 放入设备对象进缓存
	public void setRegisterDataInfo(List<MonitorInfo> list) {
		// Monitors with an empty device type are skipped, "0" and "1" take the T808 path, and
		// every other type string goes to putOtherDevice.
		for (MonitorInfo monitor : list) {
			if (StringUtils.isEmpty(monitor.getDeviceType())) {
				continue;
			}
			switch (monitor.getDeviceType()) {
			case "0":
			case "1":
				this.putT808Device(monitor);
				break;
			default:
				this.putOtherDevice(monitor);
				break;
			}
		}
	}

	/**
	 * 放入程序中的T808标准设备
	 * 
	 * @param monitor
	 */
	private void putT808Device(MonitorInfo monitor) {
		T808Device device = new T808Device();
		device.setMonitorName(monitor.getMonitorName());
		device.setDeviceType(monitor.getDeviceType());
		device.setMonitorType(monitor.getMonitorType());
		device.setSimcardNumber(monitor.getSimcardNumber());
		device.setMonitorInfo(monitor);
		device.setDeviceNumber(monitor.getDeviceNumber());
		device.setDeviceId(monitor.getDeviceId());
		device.setAuthCode(monitor.getAuthCode());
		// Each reload creates fresh objects, so session state starts unauthenticated with message
		// serial number 1.
		device.setAuth(false);
		device.setMsgSN(1);
		// The SIM number is the key for T808 devices here and in T808ReceiveManager, which is why
		// removeRegisteredDevice removes them from T808ReceiveManager by SIM number;
		// ConcurrentHashMap rejects a null key, so a null SIM number throws and ends the current
		// rebuild.
		device.setIdentification(monitor.getSimcardNumber());
		T808ReceiveManager.getInstance().addRegisterDevice(device);
		registeredDevices.put(device.getIdentification(), device);
		// Indexing by auth code lets getRegisteredDevice also find this device when the key is its
		// auth code.
		if (StringUtils.isNotEmpty(device.getAuthCode())) {
			authCodeDevices.put(device.getAuthCode(), device);
		}
		registeredMonitorByName.put(monitor.getMonitorName(), monitor);
	}

	/**
	 * 放入自定义的协议终端
	 * 
	 * @param monitor
	 */
	private void putOtherDevice(MonitorInfo monitor) {
		ProtocolDevice device = new ProtocolDevice();
		device.setMonitorName(monitor.getMonitorName());
		device.setDeviceType(monitor.getDeviceType());
		device.setMonitorType(monitor.getMonitorType());
		device.setSimcardNumber(monitor.getSimcardNumber());
		device.setMonitorInfo(monitor);
		device.setDeviceNumber(monitor.getDeviceNumber());
		device.setDeviceId(monitor.getDeviceId());
		device.setMsgSN(1);
		// Types "2", "3", "5", "6" and "7" are keyed by device number, "8" by fake IP, and any
		// other type by SIM number; for example, a type "8" monitor is found by its fake IP.
		switch (monitor.getDeviceType()) {
		case "2":
		case "3":
		case "7":
		case "6":
			device.setIdentification(monitor.getDeviceNumber());
			break;
		case "8":
			device.setIdentification(monitor.getFakeIp());
			break;
		case "5":
			device.setIdentification(monitor.getDeviceNumber());
			break;
		default:
			device.setIdentification(monitor.getSimcardNumber());
			break;
		}
		// With a null identification the device is not stored, but its monitor is still indexed by
		// name.
		if (null != device.getIdentification()) {
			registeredDevices.put(device.getIdentification(), device);
		}
		registeredMonitorByName.put(monitor.getMonitorName(), monitor);
	}

	/*
	 * 根据authCode放入设备
	 */
	public void putAuthCodeDevice(String authCode, Device device) {
		authCodeDevices.put(authCode, device);
	}

	/*
	 * 将终端加入绑定终端队列
	 */
	public void putRegisteredDevice(String key, Device device) {
		// Unlike putT808Device, this indexes neither the auth code nor the monitor name; those go
		// through putAuthCodeDevice and putRegisteredVehicleInfo.
		registeredDevices.put(key, device);
		// 808协议还要将key放入账号管理
		if (device instanceof T808Device) {
			T808ReceiveManager.getInstance().addRegisterDevice((T808Device) device);
		}
	}

	/*
	 * 将监控对象加入绑定队列
	 */
	public void putRegisteredVehicleInfo(String key, MonitorInfo monitorInfo) {
		registeredMonitorByName.put(key, monitorInfo);
	}

	/**
	 * 移除已绑定的设备信息
	 * 
	 * @param key
	 */
	public void removeRegisteredDevice(String key) {
		// An unknown key returns without touching any map or cache.
		if (!registeredDevices.containsKey(key)) {
			return;
		}
		Device device = registeredDevices.get(key);
		if (device.getMonitorName() != null) {
			registeredMonitorByName.remove(device.getMonitorName());
		}
		// 808协议还要将key移除账号管理
		if (device instanceof T808Device) {
			T808Device t808Device = (T808Device) device;
			T808ReceiveManager.getInstance().removeRegisterDevice(t808Device.getSimcardNumber());
			if (null != t808Device.getAuthCode()) {
				authCodeDevices.remove(t808Device.getAuthCode());
			}
		}
		// Cached device data is dropped by device id, then the status entry keyed
		// "<monitorId>-vehiclestatus", so a monitor id "m1" gives "m1-vehiclestatus";
		// getMonitorInfo must not be null here.
		deviceManager.removeByDeviceId(device.getDeviceId());
		registeredDevices.remove(key);
		deviceManager.removeDeviceData(device.getMonitorInfo().getMonitorId() + "-" + "vehiclestatus");
	}

	/**
	 * 获取已绑定的设备信息
	 * 
	 * @param key
	 * @return
	 */
	public Device getRegisteredDevice(String key, String deviceType) {
		// The key may be an identification or an auth code.
		Device device = registeredDevices.get(key);
		if (device == null) {
			device = authCodeDevices.get(key);
		}
		// On a type mismatch, an "updateInfo" bean records the reported type for this key and null
		// is returned, so the caller sees no bound device; a null deviceType skips this check.
		if (deviceType != null && device != null && !deviceType.equals(device.getDeviceType())) {
			
			UnknowDeviceBean ub = new UnknowDeviceBean();
			ub.setType("updateInfo");
			ub.setDeviceType(deviceType);
			ub.setIdentification(key);
			unknowDeviceQueue.putUnknowDevice(ub);
			
			return null;
		}
		return device;
	}

	/**
	 * 从未注册设备表获取设备
	 * 
	 * @param key
	 * @return
	 */
	public Device getUnregisteredDevice(String key) {
		if (unregisteredDevices.containsKey(key)) {
			return unregisteredDevices.get(key);
		}
		return null;
	}

	/**
	 * 获取已绑定的设备信息
	 * 
	 * @param key
	 * @return
	 */
	public Device getRegisteredDevice(String key) {
		// Same fallback as the two-argument overload, but with no type check and nothing queued.
		Device device = registeredDevices.get(key);
		if (device == null) {
			device = authCodeDevices.get(key);
		}
		return device;
	}

	/**
	 * 设置T808设备的鉴权码
	 * 
	 * @param key
	 * @param authCode
	 */
	public void setT808RegisteredDeviceAuthCode(String key, String authCode) {
		// The key must map to a T808Device; otherwise the cast or the getAuthCode call throws.
		Device device = registeredDevices.get(key);
		T808Device t808Device = (T808Device) device;
		if (null != t808Device.getAuthCode()) {
			// The two-argument remove drops the old code only while it still maps to this device,
			// so a code now held by another device is left in place.
			authCodeDevices.remove(t808Device.getAuthCode(), t808Device);
		}
		t808Device.setAuthCode(authCode);
		registeredDevices.put(key, t808Device);
		authCodeDevices.put(authCode, t808Device);
	}

	/**
	 * 获取已绑定的监控对象信息，加一个颜色去匹配
	 * 
	 * @param monitorName
	 *            要查找的监控对象名称
	 * @param plateColor
	 *            车牌颜色
	 * @return
	 */
	public MonitorInfo getRegisteredMonitorByName(String monitorName, Integer plateColor) {
		// Tries the exact name first, then the name with a colour suffix, so "ABC" with colour 2
		// is looked up second as "ABC-黄".
		if (registeredMonitorByName.containsKey(monitorName)) {
			return registeredMonitorByName.get(monitorName);
		} else {
			// 根据颜色转换一下
			monitorName = getMonitorNameByColor(monitorName, plateColor);
			if (registeredMonitorByName.containsKey(monitorName)) {
				return registeredMonitorByName.get(monitorName);
			} else {
				return null;
			}
		}
	}

	/**
	 * 适宜是809的监控，优先带颜色的，没有再用不带颜色的
	 * 
	 * @param monitorName
	 *            要查找的监控对象名称
	 * @param plateColor
	 *            车牌颜色
	 * @return
	 */
	public MonitorInfo getT809RegisteredMonitorByName(String monitorName, Integer plateColor) {
		// Reverse order from getRegisteredMonitorByName: the suffixed name wins when both exist.
		String LTRegStr = getMonitorNameByColor(monitorName, plateColor);
		// 判断带颜色的名称是否存在
		if (registeredMonitorByName.containsKey(LTRegStr)) {
			return registeredMonitorByName.get(LTRegStr);
		}
		// 再根据传入的使用
		else if (registeredMonitorByName.containsKey(monitorName)) {
			return registeredMonitorByName.get(monitorName);
		} else {
			return null;
		}
	}

	/**
	 * 根据颜色转换一下车牌
	 * 
	 * @param monitorName
	 * @param plateColor
	 * @return
	 */
	private String getMonitorNameByColor(String monitorName, Integer plateColor) {
		// Switching on the Integer unboxes it, so a null plateColor throws NullPointerException;
		// colours outside 1 to 4 return the name unchanged.
		switch (plateColor) {
		case 1:
			monitorName += "-蓝";
			break;
		case 2:
			monitorName += "-黄";
			break;
		case 3:
			monitorName += "-黑";
			break;
		case 4:
			monitorName += "-白";
			break;
		default:// 没有颜色则不管
			break;
		}
		return monitorName;
	}

	/**
	 * 删除未绑定的设备信息
	 * 
	 * @param key
	 */
	public void removeUnregisteredDevice(String key) {
		if (unregisteredDevices.containsKey(key)) {
			unregisteredDevices.remove(key);
		}
	}

	/**
	 * 校验未知绑定的数据，相同数据库没存在才发给数据库
	 * 
	 * @param device
	 * @param identification
	 * @param deviceType
	 */
	public void checkUnregisteredDevice(Device device, String identification, String deviceType) {
		try {
			// 启动方式那里初始化完之后再放开
			if (!this.flagToUnregistered) {
				return;
			}
			if (device == null) {
				return;
			}
			// Only identifications of 3 to 20 characters are accepted.
			if (identification == null || identification.length() < 3 || identification.length() > 20) {
				log.error("非法注册且唯一标识异常:" + identification);
				return;
			}

			UnknowDeviceBean ub = new UnknowDeviceBean();
			ub.setDevice(device);
			ub.setDeviceType(deviceType);
			ub.setIdentification(identification);
			ub.setType("insert");// 准备插入
			// A known identification is queued as "update" only when the stored device differs by
			// equals, so repeated identical reports cause no database write.
			if (unregisteredDevices.containsKey(identification)) {
				Device d = unregisteredDevices.get(identification);// 队列只放本次的改动后的对象
				if (d != null) {
					if (!d.equals(device)) {
						ub.setType("update");// 变更
						unknowDeviceQueue.putUnknowDevice(ub);
						unregisteredDevices.put(identification, device);// 重新更新内存
					}
				}
			} else {
				// For example, with a cap of 1000 and 1000 entries held, a new identification is
				// dropped with nothing logged.
				if (unregisteredDevices.size() < unregisteredMaxSize) {
					unknowDeviceQueue.putUnknowDevice(ub);
					unregisteredDevices.put(identification, device);
				}
			}
		} catch (Exception ex) {
			// Exceptions are logged and swallowed, so a failed check never reaches the caller.
			log.error(ex);
		}
	}

	/**
	 * Only queues the database change; the in-memory maps are updated through
	 * setT808RegisteredDeviceAuthCode instead.
	 */
	public void updateDeviceAuthCode(String deviceId, String authCode) {
		UnknowDeviceBean ub = new UnknowDeviceBean();
		ub.setDeviceId(deviceId);
		ub.setAuthCode(authCode);
		ub.setType("updateDeviceAuthCode");// 变更
		unknowDeviceQueue.putUnknowDevice(ub);
	}
}
