/*
 * Receives decoded T808 messages that a superior platform forwards over a channel and routes each
 * one by message ID. Devices are looked up by the header mobile in the T808ReceiveManager
 * singleton. handle logs the message, re-binds a known device in deviceManager, then hands it to
 * logout, register, auth or a T808MessageHandler forward or ack helper. register stores an auth
 * code on the device that auth later compares, so a platform must register before it can
 * authenticate.
 */
package com.zw.handle.t808;

import com.alibaba.fastjson.JSON;
import com.zw.common.PublicVariable;
import com.zw.component.RedisCacheUtil;
import com.zw.domain.RedisBean;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.Auth;
import com.zw.domain.msg.t808.body.Register;
import com.zw.domain.msg.t808.body.RegisterAck;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.AuthCodeGenerator;
import com.zw.protocol.util.MessageBuilder;
import com.zw.protocol.util.T808MessageHandler;
import com.zw.protocol.util.T808ToT809Forwarder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class T808ReceiveServerHandler {

	@Autowired
	private MessageBuilder msgUtil;

	@Autowired
	private RedisCacheUtil redisCacheUtil;

	@Autowired
	private RegisterManager registerManager;

	@Autowired
	private RedisQueue redisQueue;

	@Autowired
	private T808ToT809Forwarder t809MessageUtil;

	@Autowired
	private T808MessageHandler t808MessageUtil;

	@Autowired
	private DeviceManager deviceManager;

	@Value("${heartTimeSeconds}")
	private Integer heartTimeSeconds;

	private static final Logger LOG = LoggerFactory.getLogger(T808ReceiveServerHandler.class);

	public void handle(ChannelHandlerContext ctx, T808Message msg) throws Exception {
		T808MsgHead head = msg.getMsgHead();
		Integer msgID = head.getMsgID();
		String mobile = head.getMobile();
		// Null until register has added this mobile; every handler below must cope with a null
		// device.
		T808Device device = T808ReceiveManager.getInstance().getDevice(mobile);
		StringBuilder logmsg = new StringBuilder();
		logmsg.append("T808服务器接收到上级平台转发消息：上级平台地址：");
		logmsg.append(ctx.channel().remoteAddress().toString());
		logmsg.append(" 消息内容：").append(JSON.toJSONString(msg));
		// Registration (0x100) is logged without device details even when a device exists, because
		// register may replace it.
		if (device == null || msgID == 0x100) {
			logmsg.append(" 平台未注册鉴权绑定信息：").append(mobile);
			LOG.info(logmsg.toString());
		} else {
			logmsg.append(" 设备信息：").append(device.getDeviceNumber()).append(" ").append(device.getSimcardNumber());
			logmsg.append(" ").append(device.getMonitorName());
			logmsg.append(" 车辆信息:").append(device.getMonitorInfo().getSimcardNumber()).append(" ")
					.append(device.getMonitorInfo().getMonitorName());
			// Re-binds the device under the header mobile on every message from a known device,
			// except 0x100.
			deviceManager.put(device, mobile);
			LOG.info(logmsg.toString());
		}
		// Bodyless messages skip the switch and take the generic forward path; 0x003 is the only
		// ID routed to its handler without a body.
		if (msg.getMsgBody() == null && msgID != 0x003) {
			t808MessageUtil.handleAndForward(msg, device, false, ctx);
			return;
		}
		switch (msgID) {
		case 0x003:
			logout(ctx.channel(), device, msg);
			break;
		case 0x100:
			device = register(ctx, msg, device);
			break;
		case 0x102:
			auth(ctx, msg, device);
			break;
		case 0x001:
		case 0x002:
		case 0x104:
		case 0x107:
		case 0x108:
		case 0x301:
		case 0x302:
		case 0x500:
		case 0x700:
		case 0x805:
		case 0x900:
		case 0x1206:
		case 0x1208:
			// These IDs differ from the group at 0x303 only in the boolean passed, false here and
			// true there.
			t808MessageUtil.handleAndForward(msg, device, false, ctx);
			break;
		case 0x200:
		case 0x201:
		case 0x704:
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
			// 0x800 gets only a channel-level ack with result 0 and is not forwarded.
			t808MessageUtil.sendChannelAck(ctx.channel(), head, 0);
			break;
		case 0x801:
			t808MessageUtil.replyMultimediaUpload(device, msg);
			break;
		default:
		}
	}

	private void logout(Channel channel, T808Device device, T808Message message) {
		if (device == null) {
			// With no device there is nothing to clear, so only a channel ack with result 1 is
			// sent.
			t808MessageUtil.sendChannelAck(channel, message.getMsgHead(), 1);
			return;
		}
		// For monitor id 42 the key is "42-vehiclestatus"; the same key is cleared locally and
		// then queued for Redis.
		String statusKey = new StringBuilder().append(device.getMonitorId()).append("-").append("vehiclestatus")
				.toString();
		deviceManager.removeDeviceData(statusKey);
		redisQueue.putRedisBean(new RedisBean(statusKey, PublicVariable.REDIS_DEFAULT_DATABASE));
		WebClientManager.sendStatusMsgToWeb(msgUtil.buildDeviceHeaderMessage(3337, device),
				device.getDeviceId());
		T808ReceiveManager.getInstance().removeSuperiorDevice(device.getSimcardNumber());
		t808MessageUtil.sendGeneralAck(device, message.getMsgHead(), 0);
		WebClientManager.sendOtherMsgToWeb(device.getDeviceId(), msgUtil.buildDeviceMessage(message, device));
		LOG.info("上级平台-设备注销： 车牌号(" + device.getMonitorName() + ") 设备编号：(" + device.getDeviceNumber() + ")");
	}

	/**
	 * The body is serialized to JSON and parsed back as Auth, so any body object with matching
	 * property names is accepted.
	 */
	void auth(ChannelHandlerContext ctx, T808Message msg, T808Device device) {
		Auth auth = JSON.parseObject(JSON.toJSONString(msg.getMsgBody()), Auth.class);
		if (device == null) {
			LOG.debug("上级平台-手机号:[" + msg.getMsgHead().getMobile() + "]-鉴权失败：设备未注册");
			t808MessageUtil.sendChannelAck(ctx.channel(), msg.getMsgHead(), 1);
			return;
		}
		// A mismatch is answered with a general ack of result 1; the device stays unauthenticated.
		if (!auth.getAuthCode().equals(device.getAuthCode())) {
			t808MessageUtil.sendGeneralAck(device, msg.getMsgHead(), 1);
			LOG.info("上级平台-手机号:[" + msg.getMsgHead().getMobile() + "]-鉴权失败：鉴权码错误([" + device.getAuthCode()
					+ "," + auth.getAuthCode() + "])");
			return;
		}
		// Only when a monitor name is already set is it replaced from the monitor info;
		// Integer.valueOf throws NumberFormatException on a non-numeric plate color.
		if (StringUtils.isNotEmpty(device.getMonitorName())) {
			device.setMonitorName(device.getMonitorInfo().getMonitorName());
			if (device.getMonitorInfo().getMonitorId() != null) {
				device.setPlateColor(Integer.valueOf(device.getMonitorInfo().getPlateColor()));
			}
		}
		// Channel, address and the auth flag are set before the ack, so later messages see an
		// authenticated device.
		device.setChannel(ctx.channel());
		device.setAddress(ctx.channel().remoteAddress().toString());
		device.setAuth(true);
		t808MessageUtil.sendGeneralAck(device, msg.getMsgHead(), 0);
		WebClientManager.sendCheckT809MsgToWeb(msgUtil.buildDeviceMessage(msg, device));
		t809MessageUtil.sendRegister(device);
	}

	private T808Device register(ChannelHandlerContext ctx, final T808Message message, T808Device device) {
		String mobile = message.getMsgHead().getMobile();
		// Unlike auth, the body is cast directly and must already be a Register.
		Register register = (Register) message.getMsgBody();
		int regRet = T808ReceiveManager.getInstance().checkRegister(mobile);
		RegisterAck ack = null;
		// On success the device is created in the manager and re-read, and its auth code is
		// generated from the mobile plus a fixed suffix.
		if (regRet == 0) {// 注册成功
			T808ReceiveManager.getInstance().addSuperiorDevice(mobile, ctx.channel());
			device = T808ReceiveManager.getInstance().getDevice(mobile);
			device.setAuthCode(AuthCodeGenerator.generateAuthCode(mobile + "<AUTH_CODE_SALT>"));
			device.setChannel(ctx.channel());
			T808ReceiveManager.getInstance().addRegisterDevice(device);
			ack = new RegisterAck(message.getMsgHead().getMsgSN(), regRet, device.getAuthCode());
		} else {
			ack = new RegisterAck(message.getMsgHead().getMsgSN(), regRet, null);
			// Result 4 builds a device from the register body and passes it to registerManager as
			// type "1"; it is not added to T808ReceiveManager.
			if (regRet == 4) {
				device = new T808Device();
				device.setDeviceNumber(register.getDeviceImei());
				device.setMonitorName(register.getPlateLicense());
				device.setProvinceId(register.getProvinceId());
				device.setCityId(register.getCityId());
				device.setVenderName(register.getVenderName());
				device.setType(register.getDeviceType());
				device.setPlateColor(register.getPlateColor());
				device.setSimcardNumber(mobile);
				device.setAuthCode(AuthCodeGenerator.generateAuthCode(mobile + "<AUTH_CODE_SALT>"));
				registerManager.checkUnregisteredDevice(device, mobile, "1");
			}
		}
		// Reply 0x8100 echoes the request serial and the result, with an auth code only on
		// success.
		T808Message msg = new T808Message(new T808MsgHead(0x8100, mobile, 1), ack);
		ctx.writeAndFlush(msg);
		// Returns the new device on 0, the built device on 4, otherwise the device passed in.
		return device;
	}
}
