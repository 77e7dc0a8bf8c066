/*
 * Keeps in-memory registries for T808 traffic from other platforms: registered devices by mobile
 * number, the remote address of the channel each device registered on, and the IPs of superior and
 * peer platforms. One shared instance is reached through getInstance, and every map is a
 * ConcurrentHashMap. Registration calls checkRegister, addSuperiorDevice, getDevice and
 * addRegisterDevice in that order. The platform checks match a channel's remote IP against the
 * keys added earlier.
 */
package com.zw.handle.t808;

import com.zw.domain.device.t808.T808Device;
import com.zw.handle.Manager;

import io.netty.channel.Channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class T808ReceiveManager extends Manager {

	private static T808ReceiveManager manager = new T808ReceiveManager();

	/**
	 * Maps a mobile number to the remote address string of the channel the device registered on;
	 * getDevice needs an entry here.
	 */
	private Map<String, String> superiorDevice = new ConcurrentHashMap<>();

	/**
	 * Maps an IP to the Channel it was added with, or to a placeholder Object when it was added by
	 * IP alone; peerPlatform works the same way.
	 */
	private Map<String, Object> superiorPlatform;

	private Map<String, Object> peerPlatform;

	private Map<String, T808Device> deviceMap = new ConcurrentHashMap<>();

	public T808ReceiveManager() {
		this.superiorPlatform = new ConcurrentHashMap<>();
		this.peerPlatform = new ConcurrentHashMap<>();
	}

	public static T808ReceiveManager getInstance() {
		return manager;
	}

	public void addRegisterDevice(T808Device device) {
		deviceMap.put(device.getSimcardNumber(), device);
	}

	/**
	 * Clears the mobile from both maps, whereas clearRegisterMap empties only deviceMap.
	 */
	public void removeRegisterDevice(String mobile) {
		deviceMap.remove(mobile);
		superiorDevice.remove(mobile);
	}

	public void clearRegisterMap() {
		deviceMap.clear();
	}

	public void addSuperiorDevice(String mobile, Channel device) {
		superiorDevice.put(mobile, device.remoteAddress().toString());
	}

	public void removeSuperiorDevice(String mobile) {
		superiorDevice.remove(mobile);
	}

	public void addSuperiorPlatform(String ip) {
		// A placeholder is stored, so removeSuperiorPlatform finds no Channel to close for this
		// IP.
		superiorPlatform.put(ip, new Object());
	}

	public void addSuperiorPlatform(Channel channel) {
		// The IP is cut from the "/host:port" form of the remote address, and the channel itself
		// is stored so that removal can close it.
		superiorPlatform.put(channel.remoteAddress().toString().split("/")[1].split(":")[0], channel);
	}

	/**
	 * Description: 移除上级平台将channel关闭
	 * 
	 * @param ip
	 */
	public void removeSuperiorPlatform(String ip) {
		Object channel = superiorPlatform.get(ip);
		superiorPlatform.remove(ip);
		if (channel != null && channel instanceof Channel) {
			((Channel) channel).close();
		}
	}

	/***
	 * Description: 判断是否为上级平台
	 * 
	 * @param channel
	 */
	public boolean checkSuperiorPlatform(Channel channel) {
		String ip = channel.remoteAddress().toString().split("/")[1].split(":")[0];
		return superiorPlatform.containsKey(ip);
	}

	public void addPeerPlatform(String ip) {
		peerPlatform.put(ip, new Object());
	}

	public void addPeerPlatform(Channel channel) {
		peerPlatform.put(channel.remoteAddress().toString().split("/")[1].split(":")[0], channel);
	}

	/**
	 * Description: 移除同级平台并将channel关闭
	 * 
	 * @param ip
	 */
	public void removePeerPlatform(String ip) {
		Object channel = peerPlatform.get(ip);
		peerPlatform.remove(ip);
		if (channel != null && channel instanceof Channel) {
			((Channel) channel).close();
		}
	}

	/***
	 * Description: 判断是否为同级平台
	 * 
	 * @param channel
	 */
	public boolean checkPeerPlatform(Channel channel) {
		String ip = channel.remoteAddress().toString().split("/")[1].split(":")[0];
		return peerPlatform.containsKey(ip);
	}

	/***
	 * Description: 判断设备是否已经注册，未注册返回4，否则返回0
	 * 
	 * @param mobile
	 */
	public Integer checkRegister(String mobile) {
		if (!deviceMap.containsKey(mobile)) {
			return 4;
		}
		// Side effect: a registered mobile loses its superior-device entry, so getDevice returns
		// null until addSuperiorDevice runs again.
		superiorDevice.remove(mobile);
		return 0;
	}

	/**
	 * Description: 获取注册上的设备
	 * 
	 * @param mobile
	 */
	public T808Device getDevice(String mobile) {
		// Returns a device only when both maps hold the mobile; getPeerDevice skips the
		// superior-device check.
		if (superiorDevice.containsKey(mobile)) {
			return deviceMap.get(mobile);
		}
		return null;
	}	

	/***
	 * Description: 获取注册设备
	 *
	 * @param mobile
	 */
	public T808Device getPeerDevice(String mobile) {
		return deviceMap.get(mobile);
	}
	
	@Override
	public void cacheUselessClear() {
		
	}

}
