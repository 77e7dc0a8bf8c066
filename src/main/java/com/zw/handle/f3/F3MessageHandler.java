/*
 * Handles decoded T808-framed messages from F3 standby devices on a Netty channel. Each message
 * first resolves the channel to a device: it registers the device on first contact, or closes the
 * connection when no registration exists. Position reports (ID 512) gain LBS or Wi-Fi coordinates
 * and alarm codes, go to the web clients and the ZMQ queue, and are then acknowledged. Outbound
 * messages cached in the Redis standby database under "F3_<mobile>_8103" and "F3_<mobile>_8202"
 * are resent after each position acknowledgement. They are deleted once a matching successful
 * general answer (ID 1) arrives.
 */
package com.zw.handle.f3;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.PublicVariable;
import com.zw.component.RedisHelper;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.DeviceGeAck;
import com.zw.domain.msg.t808.body.PlantGeAck;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class F3MessageHandler {

	private static final Logger log = Logger.getLogger(F3MessageHandler.class);

	@Autowired
	private GouldUtil gouldUtil;

	@Autowired
	private MessageBuilder msgUtil;

	@Autowired
	private WebClientManager webClientManager;

	@Autowired
	private DeviceManager deviceManager;

	@Autowired
	private RegisterManager registerManager;

	@Autowired
	private RedisHelper redisHelper;

	@Autowired
	private ZMQQueue zmqQueue;

	/**
	 * 公共MSG 处理
	 * 
	 * @param msg
	 * @throws Exception
	 */
	public void handle(ChannelHandlerContext ctx, T808Message msg) throws Exception {
		T808MsgHead head = msg.getMsgHead();
		Integer msgID = head.getMsgID();
		String mobile = head.getMobile();
		// A channel that already has a device skips registration. register returns null for
		// unknown numbers, so the second null check closes the channel and drops its mapping.
		T808Device device = (T808Device) this.deviceManager.getDeviceByChannel(ctx.channel());
		if (device == null) {
			device = register(head, ctx);
		}
		if (device == null) {
			ctx.channel().close();
			deviceManager.removeByChannel(ctx.channel());
			log.error(ctx.channel().remoteAddress() + "[" + mobile + "]未找到设备，关闭连接");
			return;
		}

		switch (msgID) {
		// ID 1 is a device answer, and only a zero result counts. The answered ID picks which
		// cached key to check; any other answered ID leaves the key empty, so nothing is read or
		// deleted.
		case 1:
			DeviceGeAck ack = (DeviceGeAck) msg.getMsgBody();
			if (ack.getResult() != 0) {
				return;
			}
			String key = "";
			if (ack.getAnswerIDACK() == 33027) {
				key = "F3_" + mobile + "_8103";
			} else if (ack.getAnswerIDACK() == 33282) {
				key = "F3_" + mobile + "_8202";
			}
			T808Message message = null;
			if (!"".equals(key)) {
				String redisStr = redisHelper.get(key, PublicVariable.REDIS_STANDBY_DATABASE);
				if (redisStr != null && !"".equals(redisStr)) {
					Message cached = JSONObject.parseObject(redisStr, Message.class);
					message = JSONObject.parseObject(cached.getData().toString(), T808Message.class);
				}
			}
			// The cached message is cleared only when its serial number equals the one the device
			// acknowledges. An answer to an older send leaves the pending message in Redis to be
			// resent.
			if (message != null && message.getMsgHead() != null
					&& message.getMsgHead().getMsgSN().equals(ack.getMsgSNACK())) {
				Message sendMessage = msgUtil.buildDeviceMessage(msg, device);
				WebClientManager.sendStatusMsgToWeb(sendMessage, device.getDeviceId());
				redisHelper.del(key, PublicVariable.REDIS_STANDBY_DATABASE);
			}
			break;

		case 512:
			this.positionalHandle(msg, device);
			// common writes the acknowledgement and reports whether cached messages are pending,
			// so the acknowledgement always goes out before any resend.
			boolean isCache = this.common(device, msg.getMsgHead());
			if (isCache) {
				this.getSendCacheMessage(ctx, mobile);
			}
			break;
		}

	}

	/**
	 * 位置解析
	 * 
	 * @param msg
	 * @param device
	 * @throws Exception
	 */
	private void positionalHandle(T808Message msg, T808Device device) throws Exception {
		T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
		/**
		 * GpsInfo for LbsToPosition.
		 */
		int checkGps = ByteBufHexUtil.testBit(gpsInfo.getStatus(), 1);
		boolean hasLbs = gpsInfo.getLbsData() != null && !gpsInfo.getLbsData().isEmpty();
		Integer status = hasLbs ? gpsInfo.getLbsData().get(0).getStatus() : 0;
		if (checkGps == 0 && hasLbs && gpsInfo.getLbsData().get(0).getCount() > 0) {
			checkGps = ByteBufHexUtil.testBit(status, 5);
			if (checkGps == 1) {
				gpsInfo.setLocationType(1);
			} else {
				JSONObject body = gouldUtil.LBS_WifiToPosition(device, gpsInfo);
				// Coordinates change only when the response holds both latitude and longitude, so
				// a failed lookup keeps the device-reported values.
				if (body.containsKey("latitude") && body.containsKey("longitude")) {
					gpsInfo.setLatitude(body.getDouble("latitude"));
					gpsInfo.setLongitude(body.getDouble("longitude"));
					gpsInfo.setLocationType(body.getInteger("locationType"));
				}
			}
		}

		// handleAlarm also raises the GPS status to at least 3, so it must run before
		// handlePosition builds the location. The web manager's filtering decides which alarm
		// strings are stored on gpsInfo.
		Set<String> alarmSet = handleAlarm(gpsInfo, device);
		if (!alarmSet.isEmpty()) {
			JSONObject alarmJson = webClientManager.checkPushWebAlarmType(device.getDeviceId(), alarmSet);
			gpsInfo.setAlarmSet(alarmJson.getString("alarmSet"));
			gpsInfo.setPushAlarmSet(alarmJson.getString("pushAlarmSet"));
			gpsInfo.setAllPushAlarmSet(alarmJson.getString("allPushAlarmSet"));
		}
		msg.setMsgBody(gpsInfo);
		this.handlePosition(msg, device, alarmSet);

	}

	/**
	 * 处理 位置信息
	 * 
	 * @param msg
	 * @param device
	 * @throws Exception
	 */
	private void handlePosition(T808Message msg, T808Device device, Set<String> alarmSet) throws Exception {
		T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
		// A fresh head with ID 512 and the report's serial number is used for the web push,
		// leaving the original head untouched.
		T808MsgHead head = new T808MsgHead();
		head.setMsgID(512);
		head.setMsgSN(msg.getMsgHead().getMsgSN());
		LocationInfo position = LocationInfoUtil.getF3Location(gpsInfo, device);

		// The storm record carries the original coordinates, alarm strings and raw LBS and Wi-Fi
		// data alongside the converted position.
		LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, gpsInfo.getOriginalLongitude(),
				gpsInfo.getOriginalLatitude(), gpsInfo.getAlarmSet(), gpsInfo.getPushAlarmSet(), gpsInfo.getLbsData(),
				gpsInfo.getWifisData());

		webClientManager.sendLocationToWeb(device.getDeviceId(), position, head);
		zmqQueue.sendMsg(msgUtil.buildLocationStromReply(msg.getMsgHead().getMsgSN(), locationStromInfo));

	}

	/**
	 * 处理报警信息
	 * 
	 * @param gpsInfo
	 * @param device
	 * @return
	 * @throws Exception
	 */
	private Set<String> handleAlarm(T808GpsInfo gpsInfo, T808Device device) throws Exception {

		// Alarm bits come from the first LBS record, not the GPS status. With no LBS data the
		// status is 0 and the set stays empty; a status with bit positions 1 and 6 set gives
		// {"104", "105"}.
		Integer status = gpsInfo.getLbsData() == null || gpsInfo.getLbsData().isEmpty() ? 0
				: gpsInfo.getLbsData().get(0).getStatus();

		Set<String> alarm = new HashSet<String>();

		int bit1 = ByteBufHexUtil.testBit(status, 1);
		if (bit1 == 1) {
			alarm.add("104");
		}

		int bit2 = ByteBufHexUtil.testBit(status, 6);
		if (bit2 == 1) {
			alarm.add("105");
		}

		int bit3 = ByteBufHexUtil.testBit(status, 3);
		if (bit3 == 1) {
			alarm.add("106");
		}

		int bit4 = ByteBufHexUtil.testBit(status, 4);
		if (bit4 == 1) {
			alarm.add("107");
		}

		// Any status below 3 becomes 3; higher values pass unchanged.
		if (gpsInfo.getStatus() < 3L) {
			gpsInfo.setStatus(3L);
		}
		return alarm;
	}

	/**
	 * 重新下发缓存的消息
	 * 
	 * @param ctx
	 * @param imei
	 */
	private void getSendCacheMessage(ChannelHandlerContext ctx, String imei) {

		// Both keys are checked independently, so one call can resend two messages, the 8103 entry
		// before the 8202 one.
		String key8103 = "F3_" + imei + "_8103";
		String key8202 = "F3_" + imei + "_8202";

		boolean falge = redisHelper.isContainsKey(key8103, PublicVariable.REDIS_STANDBY_DATABASE);
		if (falge) {
			Message message = JSONObject.parseObject(redisHelper.get(key8103, PublicVariable.REDIS_STANDBY_DATABASE), Message.class);
			T808Message t808Message = JSONObject.parseObject(message.getData().toString(), T808Message.class);
			ctx.writeAndFlush(t808Message);
		}

		falge = redisHelper.isContainsKey(key8202, PublicVariable.REDIS_STANDBY_DATABASE);
		if (falge) {
			Message msg = JSONObject.parseObject(redisHelper.get(key8202, PublicVariable.REDIS_STANDBY_DATABASE), Message.class);
			T808Message t808Message = JSONObject.parseObject(msg.getData().toString(), T808Message.class);
			ctx.writeAndFlush(t808Message);
		}
	}

	/**
	 * 发送设备应答帧
	 * 
	 * @param device
	 * @param head
	 */
	private boolean common(T808Device device, T808MsgHead head) {
		// The acknowledgement echoes the report's serial number and ID. Its result is 0 normally
		// and 255 when a cached message is waiting, and the returned flag tells handle to resend.
		boolean isCache = false;
		PlantGeAck ack = new PlantGeAck();
		ack.setMsgSNACK(head.getMsgSN());
		ack.setMsgIDACK(head.getMsgID());
		ack.setRegRet(0);
		if (checkSendData(head.getMobile())) {
			ack.setRegRet(255);
			isCache = true;
		}
		T808Message message = msgUtil.buildT808Message(32769, ack, device);
		device.writeAndFlush(message);
		return isCache;
	}

	private boolean checkSendData(String imei) {
		// Returns on the first key found, so the second lookup runs only when the first key is
		// absent.
		String key8103 = "F3_" + imei + "_8103";
		boolean falge = redisHelper.isContainsKey(key8103, PublicVariable.REDIS_STANDBY_DATABASE);
		if (falge) {
			return falge;
		}
		String key8202 = "F3_" + imei + "_8202";
		falge = redisHelper.isContainsKey(key8202, PublicVariable.REDIS_STANDBY_DATABASE);
		return falge;
	}

	/**
	 * 设备注册
	 * 
	 * @param head
	 * @param ctx
	 * @return
	 */
	private T808Device register(T808MsgHead head, ChannelHandlerContext ctx) {
		String mobile = head.getMobile();
		T808Device device = new T808Device();
		device.setType("F3-STANDBY");
		device.setSimcardNumber(mobile);
		device.setChannel(ctx.channel());
		// The channel's previous device mapping is removed before lookup, so a failed registration
		// leaves the channel unmapped.
		deviceManager.removeByChannel(ctx.channel());
		// Unregistered numbers are reported to the register manager and yield null, which makes
		// handle close the connection.
		ProtocolDevice registerDevice = (ProtocolDevice) registerManager.getRegisteredDevice(mobile, "10");
		if (registerDevice == null) {
			registerManager.checkUnregisteredDevice(device, mobile, "10");
			return null;
		}

		device.setMonitorName(registerDevice.getMonitorName());
		device.setDeviceId((registerDevice.getDeviceId()));
		device.setDeviceType("10");
		device.setDeviceNumber(registerDevice.getDeviceNumber());
		device.setMonitorInfo(registerDevice.getMonitorInfo());
		device.setDeviceId(registerDevice.getDeviceId());
		// Stored under the mobile number so later messages on this channel find the device without
		// registering again.
		deviceManager.put(device, mobile);
		return device;
	}

}
