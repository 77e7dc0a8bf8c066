/*
 * Runs a loop that takes UnknowDeviceBean items from UnknowDeviceQueue and writes each to the
 * database through VehicleDao, choosing the call by the type string RegisterManager set. The loop
 * ends once its thread is interrupted; any other exception is logged and the loop moves on to the
 * next item.
 */
package com.zw.handle;

import com.zw.dao.VehicleDao;
import com.zw.domain.UnknowDeviceBean;
import com.zw.domain.device.Device;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnknowDeviceWorker implements Runnable {
	private Logger log = LoggerFactory.getLogger(UnknowDeviceWorker.class);
	private UnknowDeviceQueue queue;
	private VehicleDao vehicleDao;
	private RegisterManager registerManager;

	public UnknowDeviceWorker(UnknowDeviceQueue queue, VehicleDao vehicleDao, RegisterManager registerManager) {
		super();
		this.queue = queue;
		this.vehicleDao = vehicleDao;
		this.registerManager = registerManager;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				UnknowDeviceBean msg = (UnknowDeviceBean) queue.getMsg();
				Device device = msg.getDevice();
				String identification = msg.getIdentification();
				String deviceType = msg.getDeviceType();
				// Unknown types are taken off the queue without any database write.
				switch (msg.getType()) {
				// Set by checkUnregisteredDevice for a newly seen identification.
				case "insert":
					vehicleDao.updateDeviceParam(device, identification, deviceType);
					break;
				// Set by checkUnregisteredDevice when a known identification reports a changed
				// device.
				case "update":
					vehicleDao.updateDeviceSimInfo(device, identification, deviceType);
					break;
				case "updateDeviceAuthCode":
					vehicleDao.updateDeviceAuthCode(msg.getDeviceId(), msg.getAuthCode());
					break;
				// Set by getRegisteredDevice when the reported type differs from the bound one.
				case "updateInfo":
					vehicleDao.updateUnknownDeviceType(identification, deviceType);
					break;
				default:
					break;
				}
			} catch (InterruptedException e) {
				// Restoring the interrupt flag makes the while condition false, so the loop exits.
				Thread.currentThread().interrupt();
			} catch (Exception e) {
				log.error("保存数据出错：" + e.getMessage(), e);
			}
		}
	}
}
