/*
 * Handles T808 messages from terminals connected directly, where the device is found by its
 * channel through DeviceManager. handle logs and dispatches by message ID, then deviceHeart runs:
 * it closes connections whose device is unknown or unauthenticated, except for register and auth,
 * refreshes the last-seen time and treats 0x002 heartbeats specially. version selects register
 * type "1" for 2013 and 201301 and "0" otherwise, which registry lookups use. register binds a
 * fresh device to the channel and returns an auth code; auth must then succeed to set the auth
 * flag deviceHeart requires.
 */
package com.zw.handle.t808;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.component.RedisCacheUtil;
import com.zw.domain.MonitorInfo;
import com.zw.domain.device.Device;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.Auth;
import com.zw.domain.msg.t808.body.Register;
import com.zw.domain.msg.t808.body.RegisterAck;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.util.AuthCodeGenerator;
import com.zw.protocol.util.MessageBuilder;
import com.zw.protocol.util.T808MessageHandler;
import com.zw.protocol.util.T808ToT809Forwarder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class T808ServerHandler {

	/**
	 * version is compared against 2011, 2013 and 201301; any other value gets register type "0"
	 * and no unregistered-device record.
	 */
	public T808ServerHandler(int version){
		this.version = version;
	}
	
	protected  int version;

	@Autowired
	private MessageBuilder msgUtil;

	@Autowired
	private RedisCacheUtil redisCacheUtil;

	@Autowired
	private DeviceManager deviceManager;

	@Autowired
	private RegisterManager registerManager;

	@Autowired
	private T808MessageHandler t808MessageUtil;

	@Autowired
	private T809Manager t809Manager;

	@Autowired
	private T808ToT809Forwarder t809MessageUtil;

	@Value("${heartTimeSeconds}")
	private Integer heartTimeSeconds;

	private static final Logger logger = LoggerFactory.getLogger(T808ServerHandler.class);

	public void handle(ChannelHandlerContext ctx, T808Message msg) throws Exception {
		T808MsgHead head = msg.getMsgHead();
		Integer msgID = head.getMsgID();
		String mobile = head.getMobile();
		// Null until register succeeds or auth binds a device to this channel.
		T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());

		StringBuilder binding = new StringBuilder("T808服务器接收到消息：" + JSON.toJSONString(msg));
		if (device == null || msgID == 0x100) {
			binding.append(" 设备信息：" + mobile);
		} else {
			binding.append("设备注册信息:" + device.getDeviceNumber()).append(" ").append(device.getSimcardNumber());
			binding.append(" ").append(device.getMonitorName());
			binding.append("平台监控信息:" + device.getMonitorName()).append(" ").append(device.getSimcardNumber());
		}
		logger.info(binding.toString());

		// Bodyless messages still reach deviceHeart, so one sent on an unauthenticated connection
		// closes it.
		if (msg.getMsgBody() == null && msgID != 0x003) {
			t808MessageUtil.handleAndForward(msg, device, false, ctx);
			deviceHeart(msgID, device, mobile, ctx);
			return;
		}
		switch (msgID) {
		case 0x102:
			auth(ctx, msg, device);
			break;
		case 0x100:
			// register returns null for any non-zero registration result.
			device = register(ctx, msg);
			break;
		case 0x003:
			logout(ctx.channel(), device, msg);
			break;

		case 0x002:
		case 0x107:
		case 0x104:
		case 0x108:
		case 0x805:
		case 0x301:
		case 0x302:
		case 0x500:
		case 0x700:
		case 0x900:
		case 0x1003:
		case 0x1206:
		case 0x1208:
		case 0x120F:
		case 0x001:
			t808MessageUtil.handleAndForward(msg, device, false, ctx);
			break;
		case 0x200:
		case 0x704:
		case 0x201:
			t808MessageUtil.dispatchMessage(msg, device, ctx);
			break;
		case 0x303:
		case 0x701:
		case 0x702:
		case 0x1005:
		case 0x1205:
			t808MessageUtil.handleAndForward(msg, device, true, ctx);
			break;
		case 0x800:
			t808MessageUtil.sendChannelAck(ctx.channel(), head, 0);
			break;
		case 0x801:
			t808MessageUtil.replyMultimediaUpload(device, msg);
			break;
		default:
			break;
		}

		// Runs after every switch branch, including unknown IDs.
		deviceHeart(msgID, device, mobile, ctx);
	}

	private void deviceHeart(Integer msgID, T808Device device, String mobile, ChannelHandlerContext ctx) {
		// Register and auth come before authentication, so they are exempt from the check below.
		if (msgID.equals(0x102) || msgID.equals(0x100)) {
			return;
		}
		// Any other message from an unknown or unauthenticated device closes the connection.
		if (device == null || !device.isAuth()) {
			ctx.channel().close();
			logger.error("非法设备或消息非法，关闭连接，消息ID：" + msgID + "，手机号：" + mobile);
			return;
		}
		// Non-heartbeat messages just refresh the last-seen time.
		if (msgID != 0x002 || device == null) {
			if (device != null) {
				device.setLastTime(System.currentTimeMillis());
			}
			if (msgID == 0x102) {

				device.setLastTime(System.currentTimeMillis() - heartTimeSeconds * 1000 - 100);
			}
		} else {
			// Failures in the status update are caught so the audio-code query below still runs.
			try {
				Long lastTime = device.getLastTime();
				Long time = System.currentTimeMillis() - lastTime;
				if (time > heartTimeSeconds * 1000) {
					String ptype = "0";
					if (2013 == version || 201301 == version) {
						ptype = "1";
					}
					JSONObject info = redisCacheUtil.updateHeartNoLocate(device.getMonitorInfo(), ptype);
					if (info != null) {
						WebClientManager.sendStatusMsgToWeb(info, device.getMonitorInfo().getDeviceId());
					}
				}
			} catch (Exception e) {
				logger.error("心跳状态更新异常，手机号：" + mobile, e);
			}
			// query the device's audio code once per connection
			if (!device.getIsAchieveaudioCode() && (device.getAudioCode() == null || device.getAudioCode() < 0)) {
				T808Message t808Message = new T808Message();
				T808MsgHead msgHead = new T808MsgHead();
				msgHead.setMsgID(0x9003);
				msgHead.setMobile(mobile);
				t808Message.setMsgHead(msgHead);
				device.setIsAchieveaudioCode(true);
				ctx.channel().writeAndFlush(t808Message);
			}
		}
	}

	private void logout(Channel channel, T808Device device, T808Message message) {
		if (device == null) {
			t808MessageUtil.sendChannelAck(channel, message.getMsgHead(), 1);
			return;
		}
		// The status key uses the monitor info's id, unlike the receive handler, which uses the
		// device's own monitor id.
		String statusKey = new StringBuilder().append(device.getMonitorInfo().getMonitorId()).append("-").append("vehiclestatus")
				.toString();
		deviceManager.removeDeviceData(statusKey);
		// The success ack is sent before the channel is closed; the web notification follows the
		// close.
		t808MessageUtil.sendGeneralAck(device, message.getMsgHead(), 0);
		channel.close();
		WebClientManager.sendOtherMsgToWeb(device.getMonitorInfo().getDeviceId(), msgUtil.buildDeviceMessage(message, device));
		logger.info("设备注销： 监控对象(" + device.getMonitorName() + ") 设备编号：(" + device.getDeviceNumber() + ")");
		channel.close();
	}

	private void auth(ChannelHandlerContext ctx, T808Message msg, T808Device device) {
		Auth auth = JSON.parseObject(JSON.toJSONString(msg.getMsgBody()), Auth.class);
		boolean isAuthCode = false;
		String register_type = "0";
		// A device not bound to the channel is looked up in the registry, first by the auth code
		// and then by the header mobile; isAuthCode records that it came from the registry.
		if (device == null) {
			if (2013 == version || 201301 == version) {
				register_type = "1";
			}
			device = (T808Device) registerManager.getRegisteredDevice(auth.getAuthCode(), register_type);
			isAuthCode = true;
		}

		if (device == null) {
			isAuthCode = true;
			device = (T808Device) registerManager.getRegisteredDevice(msg.getMsgHead().getMobile(), register_type);
		}
		if (device == null) {
			logger.info(msg.getMsgHead().getMobile() + "鉴权[" + auth.getAuthCode() + "]失败：设备未注册");
			t808MessageUtil.sendChannelAck(ctx.channel(), msg.getMsgHead(), 1);
			return;
		}

		// The header mobile must equal the bound SIM number, otherwise the auth fails with result
		// 1.
		if (!msg.getMsgHead().getMobile().equals(device.getSimcardNumber())) {
			logger.info(msg.getMsgHead().getMobile() + "鉴权[" + auth.getAuthCode() + "]失败：上传的手机和平台绑定不一致:" + device.getSimcardNumber());
			t808MessageUtil.sendChannelAck(ctx.channel(), msg.getMsgHead(), 1);
			return;
		}
		// A missing or differing stored code is still accepted if it equals the code regenerated
		// from the mobile; that code is then saved to the registry, the device and the device
		// store.
		if (device.getAuthCode() == null || !device.getAuthCode().equals(auth.getAuthCode())) {
			String tempAuthCode = AuthCodeGenerator.generateAuthCode(msg.getMsgHead().getMobile() + "<AUTH_CODE_SALT>");
			if (!tempAuthCode.equals(auth.getAuthCode())) {
				t808MessageUtil.sendChannelAck(ctx.channel(), msg.getMsgHead(), 1);
				logger.info(msg.getMsgHead().getMobile() + "鉴权失败：鉴权码错误([" + device.getAuthCode() + "," + auth.getAuthCode() + "])");
				return;
			}
			registerManager.setT808RegisteredDeviceAuthCode(device.getSimcardNumber(), tempAuthCode);
			device.setAuthCode(tempAuthCode);
			registerManager.updateDeviceAuthCode(device.getDeviceId(), device.getAuthCode());
		}
		// A registry-sourced device first drops any entry under its SIM number, so the put below
		// rebinds it to this channel.
		if (isAuthCode) {
			deviceManager.removeByDeviceKey(device.getSimcardNumber());
		}
		if (StringUtils.isNotEmpty(device.getMonitorName())) {
			device.setMonitorName(device.getMonitorName());
		}
		// Integer.valueOf throws NumberFormatException on a non-numeric plate color.
		if (StringUtils.isNotEmpty(device.getMonitorInfo().getPlateColor())) {
			device.setPlateColor(Integer.valueOf(device.getMonitorInfo().getPlateColor()));
		}

		device.setChannel(ctx.channel());
		device.setAddress(ctx.channel().remoteAddress().toString());
		device.setAuth(true);
		deviceManager.put(device, device.getSimcardNumber());
		t808MessageUtil.sendChannelAck(ctx.channel(), msg.getMsgHead(), 0);
		WebClientManager.sendCheckT809MsgToWeb(msgUtil.buildDeviceMessage(msg, device));
		t809MessageUtil.sendRegister(device);
	}

	private T808Device register(ChannelHandlerContext ctx, final T808Message message) {
		String mobile = message.getMsgHead().getMobile();
		Register register = (Register) message.getMsgBody();
		T808Device registerDevice = null;
		String register_type = "0";
		if (2013 == version || 201301 == version) {
			register_type = "1";
		}
		registerDevice = (T808Device) registerManager.getRegisteredDevice(mobile, register_type);

		// Any device already on this channel is unbound first, so after re-registering the
		// connection is unauthenticated until auth succeeds.
		deviceManager.removeByChannel(ctx.channel());
		T808Device device = new T808Device();
		device.setDeviceNumber(register.getDeviceImei());
		device.setMonitorName(register.getPlateLicense());
		device.setProvinceId(register.getProvinceId());
		device.setCityId(register.getCityId());
		device.setVenderName(register.getVenderName());
		device.setType(register.getDeviceType());
		device.setPlateColor(register.getPlateColor());
		device.setSimcardNumber(mobile);
		device.setAuthCode(AuthCodeGenerator.generateAuthCode(mobile + "<AUTH_CODE_SALT>"));

		T808Message msg = new T808Message();
		T808MsgHead head = new T808MsgHead();
		head.setMsgID(0x8100);
		// The reply serial comes from the new device, while the request serial goes into the ack
		// body.
		head.setMsgSN(device.getMsgSn());
		head.setMobile(mobile);
		RegisterAck ack = new RegisterAck();
		ack.setMsgSNACK(message.getMsgHead().getMsgSN());
		msg.setMsgHead(head);
		int regRet = getRegRet(register, registerDevice);

		ack.setRegRet(regRet);
		if (regRet == 0) {
			MonitorInfo monitorInfo = registerDevice.getMonitorInfo();
			device.setDeviceId(monitorInfo.getDeviceId());
			device.setAddress(ctx.channel().remoteAddress().toString());
			device.setMonitorInfo(monitorInfo);
			device.setChannel(ctx.channel());
			device.setDeviceType(register_type);
			device.setMonitorType(monitorInfo.getMonitorType());
			device.setMonitorId(monitorInfo.getMonitorId());
			// If the put fails, the device holding the same device id has its channel closed; the
			// new device is not put again here.
			if (!deviceManager.put(device, device.getSimcardNumber())) {
				Device tempDevice = deviceManager.getDeviceByDeviceId(device.getDeviceId());
				if (tempDevice != null) {
					logger.info("[" + register.getDeviceImei() + "]当前连接地址:" + ctx.channel().remoteAddress() + "；已被连接地址:"
							+ (tempDevice.getChannel() == null ? "空" : tempDevice.getChannel().remoteAddress()));
					if (tempDevice.getChannel() != null) {
						tempDevice.getChannel().close();
					}
				}
			}
			// The generated code is persisted when the registry has none or a different one, so a
			// later auth can match it.
			if (registerDevice.getAuthCode() == null || !device.getAuthCode().equals(registerDevice.getAuthCode())) {
				registerManager.setT808RegisteredDeviceAuthCode(device.getSimcardNumber(), device.getAuthCode());
				registerManager.updateDeviceAuthCode(device.getDeviceId(), device.getAuthCode());
			}
			ack.setAuthCode(device.getAuthCode());
			msg.setMsgBody(ack);
			ctx.writeAndFlush(msg);
			// The returned device is bound but not yet authenticated.
			return device;
		}

		// Failed registrations are recorded as unregistered devices, with type chosen by version.
		switch (version) {
		case 2011:
			registerManager.checkUnregisteredDevice(device, mobile, "0");
			break;
		case 2013:
		case 201301:
			registerManager.checkUnregisteredDevice(device, mobile, "1");
			break;
		default:
			break;
		}

		msg.setMsgBody(ack);
		ctx.writeAndFlush(msg);
		return null;
	}

	/**
	 * Result 4 means no registry entry for the mobile; result 0 from an empty province check skips
	 * all plate checks.
	 */
	private Integer getRegRet(Register register, T808Device registerDevice) {
		if (registerDevice == null) {
			return 4;
		}
		String checkProvince = t809Manager.t809CheckProtocolType(register.getDeviceImei());
		if (StringUtils.isEmpty(checkProvince)) {
			return 0;
		}
		String deviceId = registerDevice.getDeviceId();
		// Any device already connected with this device id is evicted before the plate checks.
		Device device = deviceManager.getDeviceByDeviceId(deviceId);
		if (device != null) {
			logger.info(
					"[" + register.getDeviceImei() + "]已被连接地址:" + (device.getChannel() == null ? "空" : device.getChannel().remoteAddress()));
			deviceManager.removeByDeviceKey(device.getSimcardNumber());
		}
		MonitorInfo monitorInfo = registerManager.getRegisteredMonitorByName(register.getPlateLicense(), register.getPlateColor());
		String monitorId = null;
		// A registry monitor counts only if its color string equals the sent color, e.g. 2 matches
		// "2". No match gives 2; a match with a monitor already present in deviceManager gives 1,
		// otherwise 0.
		if (monitorInfo != null && register.getPlateColor().toString().equals(monitorInfo.getPlateColor())) {
			monitorId = monitorInfo.getMonitorId();
		}
		if (monitorId == null) {
			return 2;
		} else {
			monitorInfo = deviceManager.getMonitorByNameAndColor(register.getPlateLicense(), String.valueOf(register.getPlateColor()));
			if (monitorInfo != null) {
				return 1;
			} else {
				return 0;
			}
		}
	}

}
