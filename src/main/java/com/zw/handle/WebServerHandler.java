/*
 * Routes one decoded Message by the msgID in its descriptor to a single branch. The branches
 * forward payloads to device channels, keep the registered and unregistered device tables in step
 * with bind and unbind events, and drive T809 platform parameters and main and branch links
 * through T809Manager. Others manage third-party forwarding subscriptions, web client channels,
 * subscriptions and alarm entries, or store selected replies as JSON in the Redis standby
 * database. Most branches turn the payload into a typed object by serializing getData() with
 * fastjson and parsing it back. Several T809 branches sleep on the calling thread between link
 * steps.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.PublicVariable;
import com.zw.component.RedisHelper;
import com.zw.dao.VehicleDaoImpl;
import com.zw.domain.AccessPlatform;
import com.zw.domain.db.ThirdPlatForm;
import com.zw.domain.device.BindInfo;
import com.zw.domain.device.Device;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.bd.BDMessage;
import com.zw.domain.msg.t808.DeviceUnbound;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.ThirdPlatFormSubscribe;
import com.zw.domain.msg.t809.ReUpGpsInfo;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809MsgHead;
import com.zw.domain.msg.t809.T809PlatForm;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.T809ThirdPlatFormSubscribe;
import com.zw.domain.msg.t809.body.MainBreak;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.module.ReGpsInfo;
import com.zw.handle.t808.T808ForwardedClientManager;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.handle.t809.ExchangeManager;
import com.zw.handle.t809.ReUpGpsInfoManager;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 消息处理类
 */
@Component
public class WebServerHandler {
	
	private static final Logger log = Logger.getLogger(WebServerHandler.class);
	
	/**
	 * Spring-injected collaborators. T808ReceiveManager is reached through its static
	 * getInstance(), and some WebClientManager calls are static, so neither depends on these
	 * fields.
	 */
	@Autowired
	private VehicleDaoImpl vehicleDao;
	@Autowired
	private MessageBuilder msgUtil;
	@Autowired
	private RedisHelper redisHelper;
	@Autowired
	private RegisterManager registerManager;
	@Autowired
	private DeviceManager deviceManager;	
	@Autowired
	private WebClientManager webClientManager;

	@Autowired
	private T809Manager t809Manager;
	@Autowired
	private ExchangeManager exchangeManager;
	@Autowired
	private ReUpGpsInfoManager reUpGpsInfoManager;
	@Autowired
	private T808ForwardedClientManager t808ForwardedClientManager;
	
	/**
	 * Reads msgID once and runs exactly one case; an id with no case reaches default and does
	 * nothing. Exceptions from parsing, the managers or the sleeps are not caught here and pass to
	 * the caller. The logout, 0x1008 and link-ending paths block this thread for up to five
	 * seconds.
	 */
	public void handle(ChannelHandlerContext ctx, Message message) throws Exception {
		int msgID = message.getDesc().getMsgID();
		T808Message t808Message = null;
		T809Message t809Message = null;
		T809MsgHead head = null;
		
		// The payload as a JSON string, serialized once up front. The 8193/8194, 0x0DFF, 0xA89218
		// and 0xA8921A cases parse from it; the other cases serialize getData() again themselves.
		String messageData = JSON.toJSONString(message.getData());
		message.getDesc().getDeviceNumber();
		
		switch (msgID) {
		// Goes only by device id, with no mobile fallback, and the boolean from sendDevice is
		// ignored, so an unknown device drops the message silently.
		case 0x00B6:
			BDMessage bdMessage = JSON.parseObject(JSON.toJSONString(message.getData()), BDMessage.class);
			sendDevice(message.getDesc().getDeviceId(), bdMessage);
			break;
		// Decimal ids (0x2001 and 0x2002). The payload is sent as an untyped JSONObject rather
		// than a bean.
		case 8193:
		case 8194:
			sendDevice(message.getDesc().getDeviceId(), JSON.parseObject(messageData));
			break;
		// Starts forwarding to a third-party platform: its devices are subscribed first, then the
		// client connects.
		case 0x0C04:
			transmitPlatAdd(JSON.parseObject(JSON.toJSONString(message.getData()), ThirdPlatForm.class));
			break;
		case 0x0C05:
			transmitDeviceAdd(JSON.parseObject(JSON.toJSONString(message.getData()), ThirdPlatFormSubscribe.class));
			break;
		case 0x0D04:
			// The payload's toString() is used as the platform id, so a null payload throws
			// NullPointerException here.
			transmitPlatDel(message.getData().toString());
			break;
		case 0x0D05:
			transmitDeviceDel(JSON.parseObject(JSON.toJSONString(message.getData()), ThirdPlatFormSubscribe.class));
			break;
		case 0x0C03:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()),T809Message.class);
			startT809Server(t809Message);
			break;
		case 0x0C07:
			// Files the calling channel under the key carried in the payload so that later pushes
			// to web clients can find this connection.
			webClientManager.putChannel(message.getData().toString(), ctx.channel());
			break;
		case 0x0C08:
			addSubscribe(message, ctx);
			break;
		case 0x0D08:
			removeSubscribe(message, ctx);
			break;
		case 0x0C0A:
			addAlarm(message);
			break;
		case 0x0D0A:
			removeAlarm(message);
			break;			
		case 0x0CFF:
			BindInfo bindInfo = JSON.parseObject(JSON.toJSONString(message.getData()), BindInfo.class);
			deviceBinding(bindInfo);
			break;
		case 0x0DFF:
			DeviceUnbound deviceUnbound = JSON.parseObject(messageData, DeviceUnbound.class);
			deviceUnbound(deviceUnbound);
			break;
		case 0x0D09:
			removeDevice(message.getData().toString());
			break;
		case 0x0FFF:
			registerManager.updateRegisterTable();
			break;
		case 0x20AA:
			t808AccessPlatformOpen(JSON.parseObject(JSON.toJSONString(message.getData()), AccessPlatform.class));
			break;
		case 0x20BB:
			t808AccessPlatformClose(JSON.parseObject(JSON.toJSONString(message.getData()), AccessPlatform.class));
			break;			
		// The parameters sit in msgBody, so the payload is converted twice: first to T809Message,
		// then its body to T809PlatformParam.
		case 0x0C0B:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			putT809PlatformParamOpen(JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), T809PlatformParam.class));
			break;
		// Ends the links and resets flags but keeps the stored parameters; 0x0D0B below does the
		// same and then removes them.
		case 0x0D03:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			log.info("F3平台关闭服务关闭主链路["+t809Message.getMsgHead().getServerIp()+"]信息");
			log.error("F3平台关闭服务关闭主链路["+t809Message.getMsgHead().getServerIp()+"]信息");
			endT809Server(t809Message.getMsgHead());
			break;
		case 0x0D0B:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			log.info("F3平台移除809平台信息关闭主链路["+t809Message.getMsgHead().getServerIp()+"]信息");
			log.error("F3平台移除809平台信息关闭主链路["+t809Message.getMsgHead().getServerIp()+"]信息");
			removeT809PlatformParamOpen(t809Message.getMsgHead());
			break;
			
		// Marks the platform as logged in and opens the client link, but only if parameters are
		// already stored for this server ip and center id.
		case 0x1001:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			login809(t809Message.getMsgHead());
			break;
		case 0x1003:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			head = t809Message.getMsgHead();
			log.info("F3平台下发注销-主链路["+head.getServerIp()+"],["+head.getMsgGNSSCenterId()+"]信息");
			log.error("F3平台下发注销-主链路["+head.getServerIp()+"],["+head.getMsgGNSSCenterId()+"]信息");
			
			MainBreak mainBreak = new MainBreak();
			mainBreak.setErrorCode(0);
			// Order for a logout: the branch link gets a 0x1007 with error code 0, the logout goes on
			// over the main link, then the verify code and main link flags are zeroed and saved
			// before the link is closed.
			t809Manager.sendToBranchByServerIp(msgUtil.buildT809Message(0x1007, head.getMsgGNSSCenterId(), mainBreak), 
					head.getServerIp(), head.getMsgGNSSCenterId());
			t809Manager.sendToMainByServerIp(t809Message, head.getServerIp(), head.getMsgGNSSCenterId());
			
			// A null result is tolerated: the flags are left unchanged, but the status is still
			// saved and the main link still closed.
			T809PlatformParam platformParam = t809Manager.getPlatformParamByMainIp(head.getServerIp(),head.getMsgGNSSCenterId());
			//清理验证，链路连接基础相关参数
			if (platformParam != null) {
				platformParam.setVerifyCode(0);
				platformParam.setMainClient(0);
				platformParam.setMainStatus(0);
			}
			t809Manager.updateStatusByMainIp(head.getServerIp(),head.getMsgGNSSCenterId());
			
			TimeUnit.MILLISECONDS.sleep(1000);
			t809Manager.closeMain(head.getServerIp(), head.getMsgGNSSCenterId());
			// Pushes the refreshed T809 link status to web clients after the close.
			WebClientManager.sendCheckT809MsgToWeb(msgUtil.getT809StatusMsg());
			break;
		case 0x1008:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			head = t809Message.getMsgHead();
			// Sends the message over the branch link, waits five seconds, then closes the branch
			// channel directly instead of through closeBranch. The stored parameter flags are not
			// touched.
			t809Manager.sendToBranchByServerIp(t809Message, head.getServerIp(), head.getMsgGNSSCenterId());
			
			TimeUnit.SECONDS.sleep(5);
			T809PlatForm platForm = t809Manager.getT809PlatFormByMainIp(head.getServerIp(), head.getMsgGNSSCenterId());
			if(platForm != null && platForm.getBranchChannel() != null) {
				platForm.getBranchChannel().close();
			}
			WebClientManager.sendCheckT809MsgToWeb(msgUtil.getT809StatusMsg());
			break;
		case 0x1300:
		case 0x1400:
		case 0x1500:
		case 0x1600:
		case 0x1700:
		case 0x1701:
		case 0x1800:
		case 0x1802:
			// These ids are relayed unchanged over the main link chosen by the head's server ip
			// and center id.
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			head = t809Message.getMsgHead();
			t809Manager.sendToMainByServerIp(t809Message, head.getServerIp(), head.getMsgGNSSCenterId());
			break;
			
		case 0x0C0C:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			// Subscription changes carry their T809ThirdPlatFormSubscribe inside msgBody, so the
			// body is converted a second time.
			t809TransmitAdd(JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), T809ThirdPlatFormSubscribe.class));
			break;
		case 0x0D0C:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			t809TransmitDelete(JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), T809ThirdPlatFormSubscribe.class));
			break;
		case 0x1200:
			t809Message = JSON.parseObject(JSON.toJSONString(message.getData()), T809Message.class);
			// The dataType inside the body decides what happens; see downExgMsg.
			downExgMsg(t809Message, t809Message.getMsgHead());
			break;
			
	/*************** 808报文下行部分信息转发 ****************/
		case 0x8103:
		case 0x8104:
		case 0x8105:
		case 0x8106:
		case 0x8107:
		case 0x8201:
		case 0x8202:
		case 0x8203:
		case 0x8300:
		case 0x8301:
		case 0x8302:
		case 0x8303:
		case 0x8304:
		case 0x8400:
		case 0x8401:
		case 0x8500:
		case 0x8600:
		case 0x8601:
		case 0x8602:
		case 0x8603:
		case 0x8604:
		case 0x8605:
		case 0x8606:
		case 0x8607:
		case 0x8700:
		case 0x8701:
		case 0x8702:
		case 0x8801:
		case 0x8802:
		case 0x8803:
		case 0x8804:
		case 0x8900:
		case 0x9003:
		case 0x9101:
		case 0x9102:
		case 0x9105:
		case 0x9201:
		case 0x9202:
		case 0x9205:
		case 0x9206:
		case 0x9207:
		case 0x9208:
		case 0x9301:
		case 0x9302:
		case 0x9303:
		case 0x9304:
		case 0x9305:
		case 0x9306:
			t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
			// Each 808 downlink goes out by device id, or else by the mobile in the message head.
			if (!sendDevice(message.getDesc().getDeviceId(), t808Message)) {
				// The fallback looks the device up by the mobile in the 808 head through
				// T808ReceiveManager and writes only if that channel is active.
				sendDeviceByMobile(t808Message.getMsgHead().getMobile(), t808Message);
			}
			break;
			
	/*************** 808应答消息暂存至redis ****************/
		case 0xA8920A:
			t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
			// Stores the whole message, descriptor included, as JSON in the standby database. The
			// key is built from the mobile: "123" gives "ASO_123_8900_020A". A later reply for the
			// same mobile uses the same key, so a reader finds the latest one.
			String key_8900_020A = "ASO_"+t808Message.getMsgHead().getMobile()+"_8900_020A";
			redisHelper.setString(key_8900_020A, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);
			break;
		case 0xA89218:
			t808Message = JSON.parseObject(messageData, T808Message.class);
			String key_8900_0218 = "ASO_"+t808Message.getMsgHead().getMobile()+"_8900_0218";
			redisHelper.setString(key_8900_0218, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);
			break;
		case 0xA89219:
			t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
			String key_8900_0219 = "ASO_"+t808Message.getMsgHead().getMobile()+"_8900_0219";
			redisHelper.setString(key_8900_0219, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);
			break;
		case 0xA8921A:
			t808Message = JSON.parseObject(messageData, T808Message.class);
			String key_8900_021A = "ASO_"+t808Message.getMsgHead().getMobile()+"_8900_021A";
			redisHelper.setString(key_8900_021A, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);
			break;
		case 0xF38103:
			t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
			// Same storage as the ASO cases, but with an "F3_" prefix: mobile "123" gives
			// "F3_123_8103".
			String key8103 = "F3_"+t808Message.getMsgHead().getMobile()+"_8103";
			redisHelper.setString(key8103, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);
			break;
		case 0xF38202:
			t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
			String key8202 = "F3_"+t808Message.getMsgHead().getMobile()+"_8202";
			redisHelper.setString(key8202, JSONObject.toJSON(message).toString(), PublicVariable.REDIS_STANDBY_DATABASE);
			break;
		
		/*************** END ****************/
		default:
			break;
		}
	}
	
	/**
	 * Drops the message with no signal if no device is known for the mobile, if it has no channel,
	 * or if the channel is not active.
	 */
	private void sendDeviceByMobile(String mobile, Object object) {
		Device device = T808ReceiveManager.getInstance().getDevice(mobile);
		if (device == null) { return; }
		if (device.getChannel() == null) { return; }
		if (device.getChannel().isActive()) {
			device.writeAndFlush(object);
		}
	}
	
	/**
	 * 链路配置参数修改
	 * @param t809PlatformParam
	 */
	private void putT809PlatformParamOpen(T809PlatformParam t809PlatformParam) {
		// Stores or replaces the parameters; startT809Server also uses this when nothing is stored
		// yet.
		t809Manager.putT809PlatformParam(t809PlatformParam);
	}
	
	/**
	 * Order matters: endT809Server looks the parameters up to zero their flags, so removing them
	 * first would skip those resets.
	 */
	private void removeT809PlatformParamOpen(T809MsgHead head) throws Exception {
		endT809Server(head);
		t809Manager.removeT809PlatformParam(head.getServerIp(), head.getMsgGNSSCenterId());
	}
	
	
	/**
	 * Acts only when status is 1. Type 1 adds the ip as a peer, and any other type adds it as a
	 * superior, so status 1 with type 2 gives a superior. Any other status does nothing.
	 */
	private void t808AccessPlatformOpen(AccessPlatform accessPlatform) {
		if (accessPlatform.getStatus() == 1) {
			if (accessPlatform.getType() == 1) {
				T808ReceiveManager.getInstance().addPeerPlatform(accessPlatform.getIp());
			} else {
				T808ReceiveManager.getInstance().addSuperiorPlatform(accessPlatform.getIp());
			}
		}
	}
	
	/**
	 * Removes the ip from both lists whatever its type, so the payload's type and status do not
	 * matter here.
	 */
	private void t808AccessPlatformClose(AccessPlatform accessPlatform) {
		T808ReceiveManager.getInstance().removePeerPlatform(accessPlatform.getIp());
		T808ReceiveManager.getInstance().removeSuperiorPlatform(accessPlatform.getIp());
	}
	
	/**
	 * Registered under bindInfo's identification, not the sim card number. It gets no auth code
	 * and is not removed from the unregistered table here.
	 */
	private void addProtocolDevice(BindInfo bindInfo) {
		ProtocolDevice device = new ProtocolDevice();
		device.setDeviceNumber(bindInfo.getMonitorInfo().getDeviceNumber());
		device.setSimcardNumber(bindInfo.getMonitorInfo().getSimcardNumber());
		device.setMonitorType(bindInfo.getMonitorInfo().getMonitorType());
		device.setDeviceType(bindInfo.getDeviceType());
		device.setMonitorName(bindInfo.getMonitorInfo().getMonitorName());
		device.setMonitorInfo(bindInfo.getMonitorInfo());
		device.setDeviceId(bindInfo.getDeviceId());
		registerManager.putRegisteredDevice(bindInfo.getIdentification(), device);
		registerManager.putRegisteredVehicleInfo(device.getMonitorName(), device.getMonitorInfo());
	}
	
	/**
	 * Registered under the sim card number. The audio code comes from vehicleDao.getDeviceCount
	 * for the device id, and the device is then dropped from the unregistered table by that same
	 * sim number.
	 */
	private void addT808Device(BindInfo bindInfo) {
		T808Device device = new T808Device();
		device.setDeviceNumber(bindInfo.getMonitorInfo().getDeviceNumber());
		device.setDeviceType(bindInfo.getDeviceType());
		device.setMonitorType(bindInfo.getMonitorInfo().getMonitorType());
		device.setSimcardNumber(bindInfo.getMonitorInfo().getSimcardNumber());
		device.setMonitorInfo(bindInfo.getMonitorInfo());
		device.setMonitorName(bindInfo.getMonitorInfo().getMonitorName());
		device.setDeviceId(bindInfo.getDeviceId());
		registerManager.putRegisteredDevice(device.getSimcardNumber(), device);
		registerManager.putRegisteredVehicleInfo(device.getMonitorName(), device.getMonitorInfo());
		
		device.setAuthCode(bindInfo.getAuthCode());
		device.setAudioCode(vehicleDao.getDeviceCount(bindInfo.getDeviceId()));
		
		// isNotEmpty is false for both null and "", so only a real auth code is indexed.
		if (StringUtils.isNotEmpty(bindInfo.getAuthCode())) {
			registerManager.putAuthCodeDevice(bindInfo.getAuthCode(), device);
		}
		registerManager.removeUnregisteredDevice(device.getSimcardNumber());
	}
	
	private void deviceUnbound(DeviceUnbound unbound) {
		// Clears only the registered table by identification; deviceManager entries for the device
		// stay.
		registerManager.removeRegisteredDevice(unbound.getIdentification());
	}
	
	/**
	 * Old identification and old device id entries are cleared only when they are non-null and
	 * non-empty. The new identification is then removed from both tables before re-adding, so a
	 * rebind replaces rather than duplicates.
	 */
	private void deviceBinding(BindInfo bindInfo) {
		if (bindInfo.getOldIdentification() != null) {
			if (!"".equals(bindInfo.getOldIdentification())) {
				registerManager.removeRegisteredDevice(bindInfo.getOldIdentification());
			}
		}
		if (bindInfo.getOldDeviceId() != null) {
			if (!"".equals(bindInfo.getOldDeviceId())) {
				deviceManager.removeByDeviceId(bindInfo.getOldDeviceId());
				deviceManager.removeByDeviceId(bindInfo.getDeviceId());
			}
		}

		registerManager.removeRegisteredDevice(bindInfo.getIdentification());
		registerManager.removeUnregisteredDevice(bindInfo.getIdentification());
		registerManager.removeUnregisteredDevice(bindInfo.getIdentification());
		
		// Type "0" or "1" builds a T808Device keyed by sim number; any other string builds a
		// ProtocolDevice keyed by identification. A null type throws NullPointerException in this
		// String switch.
		switch (bindInfo.getDeviceType()) {
		case "0":
		case "1":
			addT808Device(bindInfo);
			break;
		default:
			addProtocolDevice(bindInfo);
			break;
		}
	}
	
	private void removeDevice(String devicceId) {
		// Drops the device from deviceManager only; the register tables are untouched.
		deviceManager.removeByDeviceId(devicceId);
	}
	
	/*809交换信息下发---*/
	private void downExgMsg(T809Message t809Message,T809MsgHead head) throws InterruptedException { 
		// The body is read as MainVehicleInfo, and its dataType picks the branch. An unmatched
		// type is neither recorded nor forwarded.
		MainVehicleInfo info = JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), MainVehicleInfo.class);
		int type = info.getDataType();
		switch (type) {
    	case 0x1203:
    		// The incoming message is not forwarded; the cached positions for this link are sent
    		// instead.
    		reUpGpsInfo(head);
    		break;
		case 0x1205:
		case 0x1206:
			t809Manager.sendToMainByServerIp(t809Message, head.getServerIp(), head.getMsgGNSSCenterId());
			break;
    	case 0x1207:	
        	// Records the exchange info and marks the exchange manager active before forwarding.
        	exchangeManager.addExchangeInfo(info);    
        	exchangeManager.setActive(true);        	
        	t809Manager.sendToMainByServerIp(t809Message, head.getServerIp(), head.getMsgGNSSCenterId());
        	break;
		case 0x1208:
		case 0x1209:			
			// The removal key is plate and colour joined by "-": vehicle "V1" with colour 2 gives
			// "V1-2".
			exchangeManager.removeExchangeInfo(info.getVehicleNo() + "-" +info.getVehicleColor());
			t809Manager.sendToMainByServerIp(t809Message, head.getServerIp(), head.getMsgGNSSCenterId());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 补发缓存的车辆定位信息
	 * @param head
	 */
	private void reUpGpsInfo(T809MsgHead head) {
		ReUpGpsInfo reInfo = reUpGpsInfoManager.getReInfo(head.getServerIp(), 
				head.getMsgGNSSCenterId());
		if(reInfo == null) return;
		if(reInfo.getGpsInfoList().isEmpty()) return;
		List<ReGpsInfo> gpsInfoList = null;
		MainVehicleInfo vehicleInfo = null;
		
		gpsInfoList = reInfo.getGpsInfoList();
		vehicleInfo = new MainVehicleInfo();
		vehicleInfo.setVehicleNo(reInfo.getVehicleNo());
		vehicleInfo.setVehicleColor(reInfo.getVehicleColor());
		vehicleInfo.setDataType(0x1203);
		for (ReGpsInfo reGpsInfo : gpsInfoList) {
			reGpsInfo.setGnssCnt(reGpsInfo.getGpsList().size());
			// The length is 36 per position plus one, so an entry with 3 positions gives 3 × 36 +
			// 1 = 109.
			vehicleInfo.setDataLength(reGpsInfo.getGnssCnt() * 36 + 1);
			vehicleInfo.setData(JSON.parseObject(JSON.toJSONString(reGpsInfo)));
			t809Manager.sendToMainByServerIp(msgUtil.buildT809Message(0x1200, 
					head.getMsgGNSSCenterId(), vehicleInfo), head.getServerIp(), head.getMsgGNSSCenterId());
		}
		// Runs only after every entry has been sent; an exception inside the loop leaves it
		// uncalled.
		reUpGpsInfoManager.clear();
	}
	
	/**
	 * Without stored parameters nothing happens. With them, the main-client and branch-server
	 * flags are set to 1 and saved before the client connects to the stored ip and port.
	 */
	private void login809(T809MsgHead head) throws Exception {
		T809PlatformParam param = t809Manager.getPlatformParamByMainIp(head.getServerIp(), head.getMsgGNSSCenterId());
		//设置809从服平台信息
		if(param != null) {
			t809Manager.getPlatformParamByMainIp(head.getServerIp(), 
					head.getMsgGNSSCenterId()).setMainClient(1);
			t809Manager.getPlatformParamByMainIp(head.getServerIp(), 
					head.getMsgGNSSCenterId()).setBranchServer(1);
			t809Manager.updateStatusByMainIp(head.getServerIp(), 
					head.getMsgGNSSCenterId());
			t809Manager.startT809Client(param.getIp(), param.getPort(), param.getId(), head.getMsgGNSSCenterId()); 
		}
	}
	
	
	private void transmitDeviceAdd(ThirdPlatFormSubscribe thirdPlatFormSubscribe) {
		// Adds the listed identifications to the platform's forwarding subscription.
		t808ForwardedClientManager.subscribe(thirdPlatFormSubscribe.getPlatId(), thirdPlatFormSubscribe.getIdentifications());
	}
	
	private void transmitDeviceDel(ThirdPlatFormSubscribe thirdPlatFormSubscribe) {
		// Takes the listed identifications off the platform's forwarding subscription.
		t808ForwardedClientManager.canSubscribe(thirdPlatFormSubscribe.getPlatId(), thirdPlatFormSubscribe.getIdentifications());
	}
	
	private void t809TransmitAdd(T809ThirdPlatFormSubscribe t809ThirdPlatFormSubscribe) {
		t809Manager.subscribe(t809ThirdPlatFormSubscribe);
	}
	
	private void t809TransmitDelete(T809ThirdPlatFormSubscribe t809ThirdPlatFormSubscribe) {
		t809Manager.removeSubscribe(t809ThirdPlatFormSubscribe);
	}

	/**
	 * Subscribes all device ids that vehicleDao lists for the platform before starting the
	 * forwarding client, so those ids are in place when the connection opens.
	 */
	private void transmitPlatAdd(ThirdPlatForm thirdPlatForm) {
		List<String> simNumbers = vehicleDao.getDeviceIdList(thirdPlatForm.getId());
		t808ForwardedClientManager.subscribe(thirdPlatForm.getId(), simNumbers);
		
		t808ForwardedClientManager.startForwarded(thirdPlatForm.getId(), thirdPlatForm.getPlatformIp(),
				thirdPlatForm.getPlatformPort());
	}
	
	private void transmitPlatDel(String platId) {
		// Only closes the forwarding client; this call does not change the platform's
		// subscriptions.
		t808ForwardedClientManager.closeForwarded(platId);
	}
	
	/**
	 * Returns true once the write is handed to the device. The channel's activity is not checked,
	 * so the mobile fallback in handle runs only when the lookup fails.
	 */
	private boolean sendDevice(String deviceId, Object object) {
		// Drops the message when the device id is missing, not known or has no channel.
		Device device = deviceId == null ? null : deviceManager.getDeviceByDeviceId(deviceId);
		if (device == null) { return false; }
		if (device.getChannel() == null) { return false; }
		device.writeAndFlush(object);
		return true;
	}

	/**
	 * When no parameters are stored for this server ip and center id, the message body is stored
	 * as the parameters and read back. If the server status is then anything other than 1, it is
	 * set to 1, saved and pushed to web clients; a status already at 1 causes no change.
	 */
	private void startT809Server(T809Message t809Message) throws Exception {

		T809PlatformParam t809PlatformParam = t809Manager.getPlatformParamByMainIp(t809Message.getMsgHead().getServerIp(), 
				t809Message.getMsgHead().getMsgGNSSCenterId());
		if (t809PlatformParam == null) {
			this.putT809PlatformParamOpen(JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()), T809PlatformParam.class));
			t809PlatformParam = t809Manager.getPlatformParamByMainIp(t809Message.getMsgHead().getServerIp(), 
					t809Message.getMsgHead().getMsgGNSSCenterId());
		}
		if(t809PlatformParam != null && 
				!t809PlatformParam.getServerStatus().equals(1)) {
			t809Manager.getPlatformParamByMainIp(t809Message.getMsgHead().getServerIp(), 
					t809Message.getMsgHead().getMsgGNSSCenterId()).setServerStatus(1);
			t809Manager.updateStatusByMainIp(t809Message.getMsgHead().getServerIp(), 
					t809Message.getMsgHead().getMsgGNSSCenterId());
			WebClientManager.sendCheckT809MsgToWeb(msgUtil.getT809StatusMsg());
		}
		
	}
	
	/**
	 * Zeroes all five link flags when parameters exist, then closes the main link and, 300 ms
	 * later, the branch link, waiting another 300 ms before saving the status. The links are
	 * closed and the status saved even when no parameters are found.
	 */
	private void endT809Server(T809MsgHead head) throws Exception {
		T809PlatformParam platformParam = t809Manager.getPlatformParamByMainIp(head.getServerIp(),
				head.getMsgGNSSCenterId());
		if (platformParam != null) {
			platformParam.setServerStatus(0);
			platformParam.setMainStatus(0);
			platformParam.setMainClient(0);
			platformParam.setBranchServer(0);
			platformParam.setBranchStatus(0);
		}
		
		t809Manager.closeMain(head.getServerIp(), head.getMsgGNSSCenterId());
		
		TimeUnit.MILLISECONDS.sleep(300);
		t809Manager.closeBranch(head.getServerIp(), head.getMsgGNSSCenterId());
		TimeUnit.MILLISECONDS.sleep(300);
		
		t809Manager.updateStatusByMainIp(head.getServerIp(), head.getMsgGNSSCenterId());
		
		t809Manager.updateStatusByMainIp(head.getServerIp(), head.getMsgGNSSCenterId());
		
		WebClientManager.sendCheckT809MsgToWeb(msgUtil.getT809StatusMsg());
	}

	/**
	 * The payload must be a JSONArray of strings; anything else fails the cast. Each device number
	 * is subscribed under the caller's remote address string, which removeSubscribe uses to find
	 * the same entries.
	 */
	private void addSubscribe(Message msg, ChannelHandlerContext ctx) {
		JSONArray jsonArray = (JSONArray) msg.getData();
		String remoteAddress = ctx.channel().remoteAddress().toString();
		for (Object deviceNumber : jsonArray) {
			webClientManager.addSubscription((String) deviceNumber, remoteAddress);
		}
	}
	
	private void removeSubscribe(Message msg, ChannelHandlerContext ctx) {
		JSONArray jsonArray = (JSONArray) msg.getData();
		String remoteAddress = ctx.channel().remoteAddress().toString();
		for (Object deviceNumber : jsonArray) {
			webClientManager.removeSubscription((String) deviceNumber, remoteAddress);
		}
	}
	
	/**
	 * Only the first key of the payload object is used, with its value read as a string:
	 * {"m1":"x"} stores "m1" → "x". Any further keys are ignored, and an empty object throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void addAlarm(Message message) {
		JSONObject jsonObject = (JSONObject) message.getData();
		Set<String> set = jsonObject.keySet();
		String key = String.valueOf(set.toArray()[0]);
		String v = jsonObject.getString(key);
		deviceManager.putMonitorrAlarmMap(key, v);
	}
	
	private void removeAlarm(Message message) {
		// The payload itself must be the string key to remove; other types fail the cast.
		deviceManager.removeMonitorrAlarmMap((String)message.getData());
	}

}
