/*
 * Handles decoded BDMessage frames that arrive on a Netty channel. On first contact it binds the
 * channel to a registered device, then it dispatches on the message ID. Location and alarm bodies
 * whose flag is 0 become a LocationInfo, which goes to the web client manager and to the ZMQ queue
 * as a storm reply. Reissue bodies are split from comma-separated strings and queued the same way.
 * Most branches echo the received message back on the channel as the acknowledgement. A channel is
 * served only after one of its messages carries a header topic that names a registered device;
 * DeviceManager then finds that device by channel.
 */
package com.zw.handle.bdtd;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.bd.BDMessage;
import com.zw.domain.msg.bd.body.BDGpsInfo;
import com.zw.domain.msg.bd.body.ReissueInfo;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BdMsgHandler {

	private static final Logger log = Logger.getLogger(BdMsgHandler.class);

	@Autowired
	private MessageBuilder msgUtil;
	@Autowired
	private WebClientManager webClientManager;
	@Autowired
	private DeviceManager deviceManager;
	@Autowired	
	private RegisterManager registerManager;
	@Autowired
	private ZMQQueue zmqQueue;
	

	/**
	 * 处理北斗天地消息
	 * @param ctx
	 * @param bdMessage
	 * @throws Exception
	 */
	public void handle(ChannelHandlerContext ctx, BDMessage bdMessage) throws Exception{
		
		// Holds the body's flag; each data branch forwards its data only when the flag is 0.
		int crcFlag = -1;
		Integer msgID = bdMessage.getMsgHead().getMsgID();
		// ID 176 is echoed before any device lookup, so it works on a channel with no bound
		// device.
		if(msgID == 176){//应答
			ctx.writeAndFlush(bdMessage);
			return;
		}
		
		// Looks for a device bound to this channel by an earlier message; if there is none, the
		// header topic is used as the IMEI for a registered-device lookup under type "5".
		ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
		if(device == null){
			if(bdMessage.getMsgHead().getTopic() != null && !"".equals(bdMessage.getMsgHead().getTopic())){
				String imei = bdMessage.getMsgHead().getTopic();
				ProtocolDevice registDevice = (ProtocolDevice) registerManager.getRegisteredDevice(imei, "5");
				// An unknown IMEI is recorded as a bare ProtocolDevice through
				// checkUnregisteredDevice, the channel is closed, and nothing is echoed.
				if(registDevice == null){
					//未找到对应设备
					device = new ProtocolDevice();
					device.setDeviceNumber(imei);
					registerManager.checkUnregisteredDevice(device, imei, "5");
					ctx.channel().close();
					log.debug(ctx.channel().remoteAddress() + "北斗天地 -[" + imei + "] 未找到对应监控对象 ");
					return ;
				}
				// Binds the registered device to this channel so that later messages without a
				// topic still resolve by channel.
				device = registDevice;
				device.setDeviceType("5");
				device.setAddress(ctx.channel().remoteAddress().toString());
				device.setChannel(ctx.channel());
				deviceManager.put(device, device.getDeviceNumber());
			}
		}
		
		// Device is null here only when no device was bound and the topic was null or empty.
		if(device == null){
			ctx.channel().close();
			deviceManager.removeByChannel(ctx.channel());
			log.debug(ctx.channel().remoteAddress() + "北斗天地-未找到设备，关闭连接");
			return ;
		}
		switch (msgID) {
		case 179://定位
			BDGpsInfo gpsInfo = (BDGpsInfo)bdMessage.getMsgBody();
			crcFlag = gpsInfo.getFlag();
			// The location is processed only for flag 0, but the message is echoed in every case.
			if(crcFlag == 0)
				position(bdMessage, device);
			ctx.writeAndFlush(bdMessage);
			break;
		case 180://报警
			BDGpsInfo alarmInfo = (BDGpsInfo)bdMessage.getMsgBody();
			//报警的时间格式要转换
			SimpleDateFormat sm = new SimpleDateFormat("yyMMddHHmmss");
			crcFlag = alarmInfo.getFlag();
			// The alarm time is rewritten from "yyyy-MM-dd HH:mm:ss" to "yyMMddHHmmss", dropping
			// the century and separators; a parse failure throws out of handle, so no echo is
			// sent.
			if(crcFlag == 0){
				SimpleDateFormat alarmsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat timesdf = new SimpleDateFormat("yyMMddHHmmss");
				Date date = alarmsdf.parse(alarmInfo.getVtime());
				String time = timesdf.format(date);
				alarmInfo.setVtime(time);
		
				
				LocationInfo bdLocation = LocationInfoUtil.getBDLocation(alarmInfo, device,"32");
				T808MsgHead head = new T808MsgHead();
				head.setMsgID(0x0200);
				head.setMsgSN(0);
				// Only alarm code "32" is checked; the alarmSet, pushAlarmSet and allPushAlarmSet
				// strings returned by the web client manager are attached to the location before
				// it is sent.
				Set<String> alarmSet = new HashSet<>();
				alarmSet.add("32");
				JSONObject checkPushWebAlarmType = webClientManager.checkPushWebAlarmType(device.getDeviceId(), alarmSet);
				bdLocation.setGlobalAlarmSet(checkPushWebAlarmType.getString("alarmSet"));
				bdLocation.setPushAlarmSet(checkPushWebAlarmType.getString("pushAlarmSet"));
				bdLocation.setAllPushAlarmSet(checkPushWebAlarmType.getString("allPushAlarmSet"));
				webClientManager.sendLocationToWeb(device.getDeviceId(), bdLocation, head);
				// Unlike the plain location path, this storm record carries the global and push
				// alarm sets.
				LocationStromInfo locationToStrom = LocationInfoUtil.LocationToStrom(bdLocation, bdLocation.getOriginalLongitude(), bdLocation.getOriginalLatitude(),bdLocation.getGlobalAlarmSet(),bdLocation.getPushAlarmSet());
				zmqQueue.sendMsg(msgUtil.buildLocationStromReply(0,locationToStrom)); 
				ctx.writeAndFlush(bdMessage);

			}else {
				ctx.writeAndFlush(bdMessage);
			}
			break;
		case 181://补报
			ReissueInfo reissueInfo = (ReissueInfo)bdMessage.getMsgBody();
			String[] reissueLocations = reissueInfo.getReissueLocation();
			// supplements parses every entry even when the flag is non-zero; the flag only decides
			// whether the entries are queued.
			crcFlag = reissueInfo.getCrcFlag();
			supplements(reissueLocations,crcFlag ,device);
			ctx.writeAndFlush(bdMessage);
			break;
		case 183:
			ctx.writeAndFlush(bdMessage);
			break;
		// ID 2822 sends no echo; a header acknowledgement goes to the web under the device ID of
		// the monitor info.
		case 2822:
			
			Message ackMessage = msgUtil.buildDeviceHeaderMessage(2822, device);
			webClientManager.sendAckMsgToWeb(device.getMonitorInfo().getDeviceId(),2822, ackMessage);
			break;
		default:
			ctx.writeAndFlush(bdMessage);
		}
	}
	/**
	 * 处理补报
	 * @param reissueLocations
	 * @param crcFlag
	 * @param device
	 * @throws Exception 
	 */
	private void supplements(String[] reissueLocations, int crcFlag, ProtocolDevice device) throws Exception{
		
		
		// Each entry loses its first character and its last five before splitting; for example, a
		// 40-character string keeps indices 1 to 34. The -1 limit keeps empty fields, so indices
		// stay fixed even when a field is blank.
		for (int j = 0; j < reissueLocations.length; j++) {
			String reissue = reissueLocations[j].toString().substring(1, reissueLocations[j].toString().length()-5);
			String[] infos = reissue.split(",",-1);
			BDGpsInfo info = new BDGpsInfo();
			info.setUserCode(infos[0]);
			info.setProtocolType("T5");
			if("1".equals(infos[5])) {
				// Only location type "1" (BD) is shifted by eight hours; other types are only cut to
				// yyMMddHHmmss.
				info.setVtime(formatTimeEight(infos[2]));
			}else {
				// Drops the first two characters, so a 14-character yyyyMMddHHmmss value becomes
				// yyMMddHHmmss with no hour shift.
				info.setVtime(infos[2].substring(2));
			}
			info.setBatteryVoltage(infos[3]);
			info.setSignalStrength(infos[4]);
			info.setLocationType(infos[5]);
			info.setSatellitesNumber(infos[6]);
			info.setLongitudeHemisphere(infos[7]);
			// Fields 10 and 8 are passed in that order; element 0 of the result is stored as
			// latitude and element 1 as longitude.
			double[] gcj02_bd = CoordinateConverter.convert(Double.parseDouble(infos[10]), Double.parseDouble(infos[8]));
			info.setLatitude(String.valueOf(gcj02_bd[0]));
			info.setLongitude(String.valueOf(gcj02_bd[1]));
			info.setLatitudeHemisphere(infos[9]);
			info.setAltitude(infos[11]);
			info.setBearing(infos[12]);
			info.setSpeed(infos[13]);
			if(crcFlag == 0){
				// Reissued points carry an empty alarm code and go only to the queue, never to the
				// web client manager.
				LocationInfo bdLocation = LocationInfoUtil.getBDLocation(info, device, "");
				LocationStromInfo locationToStrom = LocationInfoUtil.LocationToStrom(bdLocation, bdLocation.getOriginalLongitude(), bdLocation.getOriginalLatitude());
				zmqQueue.sendMsg(msgUtil.buildLocationStromReply(0,locationToStrom)); 
			}
		}
	
	}
	/**
	 * 解析补报时间，加8小时后返回（yyMMddHHmmss）
	 * @param time
	 * @return
	 */
	public  String formatTimeEight(String time) {
		
		// The output format is the same on success and on failure; on failure the current time is
		// returned and the bad input is logged.
		SimpleDateFormat sd1 = new SimpleDateFormat("yyMMddHHmmss");
		
		try {
			Calendar d = Calendar.getInstance();
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Inputs longer than 14 characters are taken as "yyyy-MM-dd HH:mm:ss", others as
			// "yyyyMMddHHmmss".
			if(time.length() > 14) {
				d.setTime(sd.parse(time));
			}else {
				d.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
			}
			// Adding 8 hours rolls the date over when needed; for example, 20:30 becomes 04:30 on
			// the next day.
			d.add(Calendar.HOUR_OF_DAY, 8);
			return  sd1.format(d.getTime());
		} catch (Exception ex) {
			log.debug( "北斗天地-转换时间异常:" + time + ";异常消息:" + ex.getMessage(),ex);
			return  sd1.format( new Date());

		}
		
	}
	/**
	 * 定位
	 * @param msg
	 * @param device
	 * @throws Exception
	 */
	private void position(BDMessage msg, ProtocolDevice device) throws Exception{
		
		// Rewrites vtime in place to yyMMddHHmmss and stamps the upload time with the current time
		// before building the location.
		BDGpsInfo info = (BDGpsInfo)msg.getMsgBody();
		
			DateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sm = new SimpleDateFormat("yyMMddHHmmss");
			Date date = sd.parse(info.getVtime());
			String time = sm.format(date);
			info.setVtime(time);
			date = new Date();
			String upTime = sm.format(date);
			info.setUploadtime(upTime);
			T808MsgHead head = new T808MsgHead();
			head.setMsgID(0x0200);
			head.setMsgSN(0);
			LocationInfo bdLocation = LocationInfoUtil.getBDLocation(info, device, "");
			LocationStromInfo locationToStrom = LocationInfoUtil.LocationToStrom(bdLocation, bdLocation.getOriginalLongitude(), bdLocation.getOriginalLatitude());
			// The storm record is queued before the web send; both use a header with serial 0.
			zmqQueue.sendMsg(msgUtil.buildLocationStromReply(0,locationToStrom));
			webClientManager.sendLocationToWeb(device.getDeviceId(), bdLocation,head);
		
	}
	
}
