/*
 * Handles decoded BSJMessage UDP datagrams. It resolves the device from the message's simIp under
 * type "8" and binds it to the channel and that key. For location IDs it fills in coordinates from
 * a cell/Wi-Fi lookup through GouldUtil when antenna bit 7 is clear, then sends the point to the
 * ZMQ queue and to the web client manager. Replies are encoded with MessageEncoder and sent as
 * datagrams to the packet's sender. Every exception raised while handling a message is caught and
 * logged in handle, so one bad datagram does not propagate.
 */
package com.zw.handle.bsj;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.db.LBSInfo;
import com.zw.domain.db.WifiInfo;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.domain.msg.bsj.GPSInfo;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.protocol.bsj.coder.factory.MessageEncoder;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.MessageBuilder;
import com.zw.protocol.util.ProtocolConstants;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BSJHandler {

	private static final Logger log = Logger.getLogger(BSJHandler.class);

    @Autowired
    private MessageBuilder msgUtil;
    @Autowired
    private GouldUtil gouldUtil;
    @Autowired
    private WebClientManager webClientManager;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private ZMQQueue zmqQueue;
    @Autowired
	private DeviceManager deviceManager;
    
    /**
     * 数据处理
     * @param ctx
     * @param message
     * @param packet
     * @throws Exception
     */
    public void handle(ChannelHandlerContext ctx, BSJMessage message, DatagramPacket packet) throws Exception{

    	try {
    		  int msgID = message.getMsgID();
   		      String simIp = String.valueOf(message.getSimIp());
   		      // The registry lookup runs on every datagram and is keyed by simIp, not by channel.
   		      ProtocolDevice device = (ProtocolDevice) registerManager.getRegisteredDevice(simIp, "8");
   		      BSJMessage tempmsg = message;
   		      // An unregistered sender is recorded with its fake IP and SIM number, and no reply
   		      // is sent.
   		      if(device == null){
   		    	ProtocolDevice unregisteredDevice = new ProtocolDevice();
   		    	unregisteredDevice.setFakeIp(simIp);
   				unregisteredDevice.setSimcardNumber(String.valueOf(message.getTempSimNum()));
   		    	registerManager.checkUnregisteredDevice(unregisteredDevice, simIp, "8");
   				log.debug("博实结伪IP：【" + message.getSimIp() + "】未找到监控对象");
   				return ;
   		      }
   		    
   		      if(device != null){
   		    	  // Channel and simIp key are stored again on each datagram, so the latest channel
   		    	  // wins.
   		    	  device.setChannel(ctx.channel());
   		    	  deviceManager.put(device, simIp);
   		      }
   		      switch (msgID) {
	          // IDs 0x0080 and 0x008e are first processed as positions, then answered with a
	          // 0x0021 reply whose JSON body echoes the received ID and sub-signalling ID along
	          // with the original check value.
	          case 0x0080:
	          case 0x008e:
		        	position(device, message);
		        	tempmsg = new BSJMessage();
		        	tempmsg.setMsgID(0x0021);
		        	tempmsg.setMsgCheck(message.getMsgCheck());
		        	JSONObject json1 = new JSONObject();
		        	json1.put("signallingId", msgID);
		        	json1.put("subSignallingId", message.getSubSignallingId());
		        	tempmsg.setMsgBody(json1);
		        	ctx.channel().writeAndFlush(new DatagramPacket(new MessageEncoder().encode(tempmsg), (InetSocketAddress)packet.sender()));		        		
		        	break;
	          // Same 0x0021 reply as above, but without position processing.
	          case 0x0085: //通用应答：0x0021
	        	tempmsg = new BSJMessage();
	        	tempmsg.setMsgID(0x0021);
	        	tempmsg.setMsgCheck(message.getMsgCheck());
	        	JSONObject json = new JSONObject();
	        	json.put("signallingId", msgID);
	        	json.put("subSignallingId", message.getSubSignallingId());
	        	tempmsg.setMsgBody(json);
	        	ctx.channel().writeAndFlush(new DatagramPacket(new MessageEncoder().encode(tempmsg), (InetSocketAddress) packet.sender()));
	        	break;
	          // The reply is the received message object itself with its ID changed to 0x00D7, so
	          // the incoming message is mutated.
	          case 0x00D6:
	        	  position(device , message);
	        	  tempmsg.setMsgID(0x00D7);
	        	ctx.channel().writeAndFlush(new DatagramPacket(new MessageEncoder().encode(tempmsg), (InetSocketAddress) packet.sender()));
	        	break;
  		      // Other IDs get no reply.
  		      default:
  		    	break;
   		      }
   
		} catch (Exception ex) {
			log.error("博实结处理Handler异常:" + ex.getMessage(),ex);
		}
    	  
    }
    
  /**
   * Collects cell and Wi-Fi records, raises info's signal strength to the strongest RSSI seen, and
   * asks GouldUtil for a position; returns null when there are no multi-cell records, even if
   * Wi-Fi is present.
   */
  private JSONObject lbsWifiToPosition(ProtocolDevice object, GPSInfo info){
		
		  JSONObject positionData = null;
		  List<LBSInfo> lbsInfo = new ArrayList<LBSInfo>();
		  List<WifiInfo> wifiInfo = new ArrayList<WifiInfo>();
		  List<LBSMsg> lbsMsgs = info.getManyLBS();
		  List<LBSMsg> singLbs = info.getSingleLBS();
		  List<WiFiMsg> wiFiMsgs = info.getWifis();
		  
		  int signalStrength = 0;
		  if(null != singLbs){
			  // Only the first single-cell entry is considered, and only when its RSSI is at least
			  // 0, because the running strength starts at 0.
			  if (signalStrength <= singLbs.get(0).getRSSI()) {
				  signalStrength = singLbs.get(0).getRSSI();
				  info.setSignalStrength(signalStrength);
			  }
		  }
			  
		  if(lbsMsgs != null && !lbsMsgs.isEmpty()){
			  LBSInfo temp = new LBSInfo();
			  temp.setCountryCode(lbsMsgs.get(0).getMCC());
			  temp.setMnc(lbsMsgs.get(0).getMNC());
			  temp.setAreaCode(lbsMsgs.get(0).getLAC());
			  temp.setCellId(lbsMsgs.get(0).getCI());
			  if (null != lbsMsgs.get(0).getRSSI()) 
				  temp.setSignalStrength(lbsMsgs.get(0).getRSSI());
			  
			  if (signalStrength <= temp.getSignalStrength()) {
				  signalStrength = temp.getSignalStrength();
				  info.setSignalStrength(signalStrength);
			  }
			
			  lbsInfo.add(temp);
			  // The first entry is added before the loop. With exactly one entry the loop starts
			  // at 0, so that entry is added a second time; with 3 entries the loop starts at 1
			  // and yields 3 records.
			  int nNum = 1;
			  if(lbsMsgs.size() == 1)
				  nNum = 0;
			  
			  for(int i = nNum; i<lbsMsgs.size(); i++){
				  temp = new LBSInfo();
				  temp.setCountryCode(lbsMsgs.get(i).getMCC());
				  temp.setMnc(lbsMsgs.get(i).getMNC());
				  temp.setAreaCode(lbsMsgs.get(i).getLAC());
				  temp.setCellId(lbsMsgs.get(i).getCI());
				  if (null != lbsMsgs.get(i).getRSSI()) 
					  temp.setSignalStrength(lbsMsgs.get(i).getRSSI());
				  
				  if (signalStrength <= temp.getSignalStrength()) {
					  signalStrength = temp.getSignalStrength();
					  info.setSignalStrength(signalStrength);
				  }
					
				  lbsInfo.add(temp);
			  }
		  }
		  
		  if(wiFiMsgs != null && !wiFiMsgs.isEmpty()){
			  
			  for(WiFiMsg wiFiMsg : wiFiMsgs){
				  // Each Wi-Fi entry is converted to WifiInfo by a JSON round trip, so fields are
				  // matched by name.
				  WifiInfo tempInfo = JSON.parseObject(JSON.toJSONString(wiFiMsg), WifiInfo.class);
				  
				  if (null != tempInfo.getRssi()) {
					  // Wi-Fi RSSI is compared against info's current signal strength, not the
					  // local running value.
					  if(info.getSignalStrength() <= tempInfo.getRssi())
						  info.setSignalStrength(tempInfo.getRssi());
		          }
				  wifiInfo.add(tempInfo);
			  }
		  }
		  
		  // lbsInfo is never null here; cells alone give BOXED_2, and cells plus Wi-Fi give
		  // BOXED_3.
		  if(lbsInfo != null && !lbsInfo.isEmpty()){
			  if(wifiInfo.size() == 0){
				  positionData = gouldUtil.LBSToPosition(object.getDeviceNumber(), lbsInfo);
				  positionData.put("locationType", ProtocolConstants.BOXED_2);
			  }else{
				  positionData = gouldUtil.LBS_WifiToPosition(object.getDeviceNumber(), lbsInfo, wifiInfo);
				  positionData.put("locationType", ProtocolConstants.BOXED_3);
			  }
			  
			  return positionData;
		  }
		  return null;
	  
  }
  
	private void position(ProtocolDevice device, BSJMessage msg)throws Exception {
		
		GPSInfo info = (GPSInfo)msg.getMsgBody();
		
		// Bit 7 of the antenna byte being clear selects the cell/Wi-Fi lookup; when it is set, the
		// coordinates in the body are kept.
		int gps = ByteBufHexUtil.testBit(info.getAntenna(), 7);
		if(gps == 0){//LBS/WIFI
			List<LBSMsg> lbsMsgs = info.getManyLBS();
			if(lbsMsgs == null || lbsMsgs.isEmpty()){
				lbsMsgs = info.getSingleLBS();
			}
			// This guard also passes on single-cell data, but lbsWifiToPosition returns a position
			// only when multi-cell entries exist; otherwise the coordinates stay as received.
			if(lbsMsgs != null){
				JSONObject json = lbsWifiToPosition(device, info);
				if(json != null){
					Double latitude = json.getDouble("latitude");
					Double longitude = json.getDouble("longitude");
					info.setLatitude(latitude);
					info.setLongitude(longitude);
					info.setLocationType(json.getInteger("locationType"));
				}
			  }
	    }
		// Raises status to at least 3; for example, 1 becomes 3 and 5 stays 5.
		if(info.getStatus() < 3)
			info.setStatus(3);
		handlePosition(info, device);
		
	}
	
	/**
	 * 定位信息处理
	 * @param gpsInfo
	 * @param device
	 * @throws Exception
	 */
	private void handlePosition(GPSInfo gpsInfo, ProtocolDevice device)throws Exception {

		// Cell data is always wrapped in one LbsData, and Wi-Fi in one WifisData, even when the
		// device sent no Wi-Fi list.
		List<LbsData> lbsData =  getLbsData(gpsInfo.getSingleLBS(),gpsInfo.getManyLBS());
		
		List<WifisData> wiFiMsgs = new ArrayList<>();
		WifisData wifisData = new WifisData();
		wifisData.setWiFiMsg(gpsInfo.getWifis());
		wiFiMsgs.add(wifisData);
		
		T808MsgHead head = new T808MsgHead();
		head.setMsgID(0x0200);
		// The device's message serial is used for both the storm reply and the web header.
		head.setMsgSN(device.getMsgSn());
		LocationInfo position = LocationInfoUtil.getBSJLocation(gpsInfo, device);
		LocationStromInfo locationToStrom = LocationInfoUtil.LocationToStrom(position, gpsInfo.getOriginalLongitude(), gpsInfo.getOriginalLatitude(), "", "", lbsData, wiFiMsgs);
		zmqQueue.sendMsg(msgUtil.buildLocationStromReply(head.getMsgSN(),locationToStrom)); 
		webClientManager.sendLocationToWeb(device.getDeviceId(), position, head,null);

				
		
	}

	/**
	 * 获取博实结lbs
	 * @param singleLBS
	 * @param manyLBS
	 * @return
	 */
	private  List<LbsData> getLbsData(List<LBSMsg> singleLBS, List<LBSMsg> manyLBS) {
		
		// Single-cell entries come first, then multi-cell entries; the result always holds one
		// LbsData, whose list may be empty.
		List<LBSMsg> list  = new ArrayList<LBSMsg>();
		if(null != singleLBS && singleLBS.size()!= 0) {
			list .addAll(singleLBS);
		}
		if(null != manyLBS && manyLBS.size()!= 0) {
			list .addAll(manyLBS);
		}
		
		LbsData data = new LbsData();
		data.setLbsMsg(list);
		
		List<LbsData> lists = new ArrayList<LbsData>();
		lists.add(data);
		return lists;
		
	}
	
	
}
