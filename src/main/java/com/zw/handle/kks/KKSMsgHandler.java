/*
 * Dispatches decoded KKS messages from one Netty channel by message ID. Login (0x01) binds the
 * channel to a registered device, 0x12 and 0x22 carry GPS fixes, 0x28 carries cell-tower data
 * turned into a position by an HTTP lookup, and 0x13 is a heartbeat that is echoed back. Both
 * position paths end in handlePosition, which queues a storage record on ZMQ and sends the
 * location to web clients. The device's last time is set on every non-heartbeat message and read
 * on heartbeats to decide whether cached status needs refreshing. Replies are written to the
 * channel held in DeviceManager, so login stores the device before its first reply.
 */
package com.zw.handle.kks;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.component.RedisCacheUtil;
import com.zw.dao.VehicleDaoImpl;
import com.zw.domain.MonitorInfo;
import com.zw.domain.db.LBSInfo;
import com.zw.domain.db.LBSInterfaceRequest;
import com.zw.domain.device.Device;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.kks.KKSGPSInfo;
import com.zw.domain.msg.kks.KKSLogin;
import com.zw.domain.msg.kks.KKSMsg;
import com.zw.domain.msg.kks.LBSMsg;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.gould.GouldUtil;
import com.zw.gould.HttpConnection;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class KKSMsgHandler {
	private static final Logger log = Logger.getLogger(KKSMsgHandler.class);

	@Autowired
	private VehicleDaoImpl vehicleDao;

	@Autowired
	private GouldUtil gouldUtil;

	@Autowired
	private MessageBuilder msgUtil;

	@Autowired
	private RedisCacheUtil redisCacheUtil;

	@Autowired
	private WebClientManager webClientManager;

	@Autowired
	private DeviceManager deviceManager;

	@Autowired
	private RegisterManager registerManager;

	/**
	 * Given in seconds and multiplied by 1000 wherever it is compared with millisecond timestamps.
	 */
	@Value("${heartTimeSeconds}")
	private Integer heartTimeSeconds;

	@Value("${gould.map.url}")
	private String gouldMapUrl;

	@Value("${gould.map.key}")
	private String gouldMapKey;

	@Autowired
	private ZMQQueue zmqQueue;

	/**
	 * Looks up the ProtocolDevice bound to this channel and dispatches the message. It then
	 * updates or reads the device's last time, and closes the channel when no device results.
	 * Message IDs not in the switch only refresh the last time.
	 */
	public void handle(ChannelHandlerContext ctx, KKSMsg msg) throws Exception {
		int msgID = msg.getMsgID();
		Device tempDevice = deviceManager.getDeviceByChannel(ctx.channel());
		ProtocolDevice device = null;
		if(tempDevice != null && tempDevice instanceof ProtocolDevice){
			device = (ProtocolDevice) tempDevice;
		}
		// Only a login may arrive on a channel with no ProtocolDevice; anything else closes and
		// unbinds the channel before any handling.
		if (msgID != 0x01 && device == null) {
			ctx.channel().close();
			deviceManager.removeByChannel(ctx.channel());
			log.error("KKS设备未注册，此条消息将被抛弃");
			return;
		}

		switch (msgID) {
		case 0x01:
			device = login(ctx, (KKSLogin) msg.getBody(), device);
			break;
		case 0x28:
			LBSToPosition(device, msg);
			break;

		case 0x12:
		case 0x22:
			position(device, msg);
			break;

		case 0x13:
			heart(device);
			break;
		}

		// Heartbeats never move the last time, so the heartbeat branch measures the gap since the
		// last login, GPS or LBS message.
		if (msgID != 0x13 && device != null) {
			device.setLastTime(System.currentTimeMillis());
			// A login backdates the last time by heartTimeSeconds plus 100 ms: with 180 s it
			// becomes now minus 180100 ms, so the first heartbeat already exceeds 180000 ms and
			// pushes a status update.
			if(msgID == 0x01){
				device.setLastTime(System.currentTimeMillis()-this.heartTimeSeconds*1000-100);
			}
		} else if(device != null) {
			try {
				Long lastTime = device.getLastTime();
				Long time = System.currentTimeMillis() - lastTime;
				// The gap is in milliseconds: with heartTimeSeconds 180, a heartbeat more than
				// 180000 ms after the last data message updates the cached status. Errors here are
				// logged after the heartbeat reply has gone out.
				if (time > this.heartTimeSeconds * 1000) {
					JSONObject info = redisCacheUtil.updateHeartNoLocate(device.getMonitorInfo(), "6");
					if (info != null) {
						WebClientManager.sendStatusMsgToWeb(info, device.getDeviceId());
					}
				}
			} catch (Exception e1) {
				log.error("心跳状态更新异常：" + e1.getMessage(), e1);
			}
		}

		// login returns null for devices that are not registered, and that channel is closed here.
		if (device == null) {
			ctx.channel().close();
			log.error("非法设备或消息非法，关闭连接，消息流水号[" + msgID + "]");
			return;
		}
	}

	/**
	 * LBS转gps定位
	 * 
	 * @param device
	 * @param msg
	 * @throws Exception
	 */
	private void LBSToPosition(ProtocolDevice device, KKSMsg msg) throws Exception {
		LBSMsg lbsMsg = (LBSMsg) msg.getBody();
		// Posts the cell list as a UTF-8 form to the configured map URL with the configured key.
		HttpConnection connection = new HttpConnection(gouldMapUrl);
		UrlEncodedFormEntity entity = null;
		try {
			// getLBSInterfaceRequest reads list.get(0), so the message must hold at least one
			// cell.
			entity = new UrlEncodedFormEntity(this.getLBSParams(getLBSInterfaceRequest(device, lbsMsg)), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			log.error(e1.getMessage());
		}
		String resp = connection.request(entity);
		log.info("康凯斯-LBS基站经纬度：" + resp);
		// A null response ends the message with no position sent.
		if(resp == null){
			log.info("康凯斯-LBS基站经纬度获取异常：" + JSONObject.toJSONString(lbsMsg));
			return;
		}
		// Built as a GPS body, because handlePosition re-reads msg's body through JSON into
		// KKSGPSInfo and so only sees these keys.
		JSONObject baseInfo = new JSONObject();
		List<LBSInfo> list = lbsMsg.getLbsInfos();
		// Only the first cell is examined; its strength is stored when it is 0 or more, otherwise
		// the key is left out.
		int signal = 0;
		int i = 0;
		if (i < list.size()) {
			LBSInfo nearby = new LBSInfo();
			nearby.setSignalStrength(list.get(i).getSignalStrength());
			if (signal <= nearby.getSignalStrength()) {
				baseInfo.put("signalStrength", nearby.getSignalStrength());
			}
		}
		JSONObject lbsJson = JSONObject.parseObject(resp);

		JSONObject lbsResult = lbsJson.getJSONObject("result");
		String location = lbsResult == null ? null : lbsResult.getString("location");
		// Unknown cells come back without a location: no position either.
		if (location == null || location.isEmpty()) {
			log.info("康凯斯-LBS基站经纬度未找到：" + JSONObject.toJSONString(lbsMsg));
			return;
		}

		baseInfo.put("alarm", 0);
		baseInfo.put("status", 0);
		// The location string is "longitude,latitude" in degrees, kept in degrees as the GPS path
		// gives them: "116.480881,39.989410" gives latitude 39.98941 and longitude 116.480881.
		Double latitude = Double.valueOf(location.split(",")[1]);
		Double longitude = Double.valueOf(location.split(",")[0]);
		baseInfo.put("latitude", latitude);
		baseInfo.put("longitude", longitude);
		baseInfo.put("speed", 0);
		baseInfo.put("direction", 0);
		baseInfo.put("time", lbsMsg.getTime());
		baseInfo.put("mileage", 0);
		baseInfo.put("acc", 0);
		baseInfo.put("alarm", 0);
		baseInfo.put("locationType", ProtocolConstants.BOXED_2);

		baseInfo.put("imei", device.getDeviceNumber());
		JSONArray gpsAttachInfoList = new JSONArray();
		// One attached-info item, ID 1 with length 4, is sent with a fixed mileage of 1000 on
		// every LBS fix.
		JSONObject mileage = new JSONObject();
		mileage.put("gpsAttachInfoID", 1);
		mileage.put("gpsAttachInfoLen", 4);
		mileage.put("mileage", 1000);
		gpsAttachInfoList.add(mileage);
		baseInfo.put("gpsAttachInfoList", gpsAttachInfoList);

		T808Device t808Device = new T808Device();
		t808Device.setDeviceNumber(device.getDeviceNumber());
		t808Device.setMonitorInfo(device.getMonitorInfo());
		// The LBS body is replaced by the built JSON, so from here the message follows the same
		// path as a GPS fix.
		msg.setBody(baseInfo);
		this.handlePosition(msg, device);
	}

	/**
	 * Maps each request field onto the form parameter name used by the lookup service: bts holds
	 * the access cell and nearbts the joined cell list.
	 */
	private List<NameValuePair> getLBSParams(LBSInterfaceRequest request) {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("key", request.getKey()));
		params.add(new BasicNameValuePair("accesstype", String.valueOf(request.getAccessWay())));
		params.add(new BasicNameValuePair("imei", request.getImei()));
		params.add(new BasicNameValuePair("cdma", request.getIsCdma() + ""));
		params.add(new BasicNameValuePair("network", request.getWirelessType()));
		params.add(new BasicNameValuePair("bts", request.getAccessInfo()));
		params.add(new BasicNameValuePair("nearbts", request.getVicinityInfo()));
		params.add(new BasicNameValuePair("output", request.getFormatType()));
		return params;
	}

	/**
	 * Copies country code, MNC, area code, cell ID and strength of each cell into the nearby list.
	 * The first cell is always added, and the loop starts at the second unless there is only one.
	 * Three cells A, B and C give "A|B|C", while a single cell A gives "A|A".
	 */
	private LBSInterfaceRequest getLBSInterfaceRequest(ProtocolDevice device, LBSMsg lbsMsg) {
		List<LBSInfo> nearbyLBSList = new ArrayList<>();
		List<LBSInfo> list = lbsMsg.getLbsInfos();
		LBSInfo lm = list.get(0);
		LBSInfo nearby = new LBSInfo();
		nearby.setCountryCode(lm.getCountryCode());
		nearby.setMnc(lm.getMnc());
		nearby.setAreaCode(lm.getAreaCode());
		nearby.setCellId(lm.getCellId());
		nearby.setSignalStrength(lm.getSignalStrength());
		nearbyLBSList.add(nearby);

		int index = 1;
		if (list.size() == 1) {
			index = 0;
		}
		for (int i = index; i < list.size(); i++) {
			lm = list.get(i);
			nearby = new LBSInfo();
			nearby.setCountryCode(lm.getCountryCode());
			nearby.setMnc(lm.getMnc());
			nearby.setAreaCode(lm.getAreaCode());
			nearby.setCellId(lm.getCellId());
			nearby.setSignalStrength(lm.getSignalStrength());
			nearbyLBSList.add(nearby);
		}
		LBSInterfaceRequest request = new LBSInterfaceRequest();
		request.setKey(gouldMapKey);
		request.setAccessWay(0);
		request.setImei(device.getDeviceNumber());
		request.setIsCdma(0);
		// The first cell of the list is the serving cell, so it becomes the access cell.
		request.setAccessInfo(list.get(0).toString());
		// Joins the cells with "|" and drops the trailing separator; the empty check keeps
		// substring off an empty string.
		String vicinityInfo = "";
		if (!nearbyLBSList.isEmpty()) {
			for (LBSInfo i : nearbyLBSList) {
				vicinityInfo += i.toString() + "|";
			}
			vicinityInfo = vicinityInfo.substring(0, vicinityInfo.length() - 1);
		}
		request.setVicinityInfo(vicinityInfo);
		return request;
	}

	private void position(ProtocolDevice device, KKSMsg msg) throws Exception {
		KKSGPSInfo info = (KKSGPSInfo) msg.getBody();
		this.handlePosition(msg, device);
	}

	/**
	 * kks数据处理
	 * 
	 * @param msg
	 * @param device
	 */
	private void handlePosition(KKSMsg msg, ProtocolDevice device) throws Exception {
		// The JSON round trip lets one path take either a KKSGPSInfo body from a GPS message or
		// the JSONObject built for an LBS fix.
		KKSGPSInfo kksgpsInfo = JSON.parseObject(JSON.toJSONString(msg.getBody()), KKSGPSInfo.class);
		// The web clients receive it under a T808 location head, ID 0x0200, carrying the KKS
		// serial number.
		T808MsgHead head = new T808MsgHead();
		head.setMsgID(0x0200);
		head.setMsgSN(msg.getMsgSN());

		LocationInfo position = LocationInfoUtil.getKksLocation(kksgpsInfo, device);
		LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, kksgpsInfo.getOriginalLongitude(), kksgpsInfo.getOriginalLatitude());
		// The storage record goes to ZMQ before the web push; it carries the original longitude
		// and latitude alongside the converted position.
		zmqQueue.sendMsg(msgUtil.buildLocationStromReply(msg.getMsgSN(), locationStromInfo));

		webClientManager.sendLocationToWeb(device.getDeviceId(), position, head, null);
	}

	/**
	 * 设备登陆信息
	 * 
	 * @param ctx
	 * @param msg
	 * @param device
	 * @return
	 */
	private ProtocolDevice login(ChannelHandlerContext ctx, KKSLogin msg, ProtocolDevice device) {
		// A repeated login on a bound channel reuses its device object and rebinds it; either way
		// the channel is unbound before the registry check.
		if (device == null) {
			device = new ProtocolDevice();
		} else {
			deviceManager.removeByChannel(ctx.channel());
		}
		device.setDeviceNumber(msg.getDeviceNumber());
		device.setKksIdentification(msg.getIdentification());
		deviceManager.removeByChannel(ctx.channel());
		ProtocolDevice kksDevice = (ProtocolDevice) registerManager.getRegisteredDevice(msg.getDeviceNumber(), "6");
		// Devices not found under type "6" are handed to the unregistered check and get no reply;
		// the null return makes handle close the channel.
		if (kksDevice == null) {
			registerManager.checkUnregisteredDevice(device, msg.getDeviceNumber(), "6");
			return null;
		}

		MonitorInfo vehicleInfo = kksDevice.getMonitorInfo();
		device.setMonitorInfo(vehicleInfo);
		device.setDeviceId(kksDevice.getDeviceId());
		device.setMonitorName(kksDevice.getMonitorName());
		device.setTimeZone(msg.getTimeZone());
		// Agreement is 1 only when the login carried both identification and time zone, else 0.
		if (msg.getIdentification() != null && msg.getTimeZone() != null) {
			device.setAgreement(1);
		} else {
			device.setAgreement(0);
		}
		device.setDeviceType("6");
		device.setChannel(ctx.channel());
		// Must come before sendKKSMsg, which finds the reply channel by device ID in
		// DeviceManager.
		deviceManager.put(device, device.getDeviceNumber());
		sendKKSMsg(device, 0x01, null);
		return device;
	}

	/**
	 * 发送心跳
	 * 
	 * @param device
	 */
	private void heart(ProtocolDevice device) {

		sendKKSMsg(device, 0x13, null);

	}

	/**
	 * KKS消息应答
	 * 
	 * @param device
	 * @param msgID
	 * @param body
	 */
	private void sendKKSMsg(ProtocolDevice device, Integer msgID, Object body) {
		// Replies carry the device's own message serial number and no body; the ID echoes the
		// message being answered.
		KKSMsg kksMsg = new KKSMsg();
		kksMsg.setMsgID(msgID);
		kksMsg.setMsgSN(device.getMsgSn());
		kksMsg.setBody(body);
		deviceManager.getDeviceByDeviceId(device.getDeviceId()).getChannel().writeAndFlush(kksMsg);
	}
}
