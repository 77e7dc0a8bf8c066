/*
 * Handles decoded T808-style messages from ASO standby terminals on a Netty channel. It binds each
 * channel to a registered device and turns location reports into a web location push and a ZMQ
 * record. Every message except the 2304 acknowledgement gets a general reply. Reports flagged as
 * having no GPS fix are located through cell and Wi-Fi data via GouldUtil. Downlink messages
 * waiting in Redis under four per-mobile keys are signalled by a 255 result in the general reply,
 * resent after a location report, and deleted when the terminal's acknowledgement carries the
 * matching serial number.
 */
package com.zw.handle.aso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.PublicVariable;
import com.zw.component.RedisHelper;
import com.zw.domain.db.LBSInfo;
import com.zw.domain.db.WifiInfo;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.aso.PenetrateUpASO;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.PlantGeAck;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring singleton whose only fields are injected beans, so all device and cache state lives in
 * DeviceManager and Redis.
 */
@Component
public class ASOMessageHandler {
    private static final Logger log = Logger.getLogger(ASOMessageHandler.class);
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
    /**
     * Holds the pending downlink messages; every key this class reads or deletes lives in
     * PublicVariable.REDIS_STANDBY_DATABASE.
     */
    @Autowired
    private RedisHelper redisHelper;
    /**
     * Receives the storm-format location record built for every position report.
     */
    @Autowired
    private ZMQQueue zmqQueue;

    /**
     * Called once per decoded message. ID 512 is a location report and gets a general reply. 2304
     * carries the terminal's answer to a cached downlink and gets no reply here. Any other ID gets
     * only the general reply.
     */
    public void handle(ChannelHandlerContext ctx, T808Message msg) throws Exception {
        log.info("艾赛欧-通道:["+ctx.channel().remoteAddress().toString()+"];"+"接收到消息" + JSON.toJSONString(msg));
        T808MsgHead head = msg.getMsgHead();
        Integer msgID = head.getMsgID();
        String mobile = head.getMobile();

        // A channel not yet bound to a device is registered on its first message, whatever its ID.
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
        if (device == null) {
            device = register(head, ctx);
        }

        // Unknown terminals are dropped: the channel mapping is cleared and the connection closed,
        // so no reply is sent.
        if (device == null) {
            deviceManager.removeByChannel(ctx.channel());
            log.debug("艾赛欧-通道:["+ctx.channel().remoteAddress().toString()+"]手机号:[" + mobile + "]未找到对应的设备!");
            ctx.channel().close();
            return;
        }

        switch (msgID){
            case 512:
                position(msg, device);
                // The general reply is written before any cached message is resent, so the 255
                // result reaches the terminal first.
                boolean isCache = common(device,msg.getMsgHead());
                if(isCache){
                    getSendCacheMessage(ctx,mobile);
                }
                break;
            case 2304:
                dealDeviceGeAck(msg, device);
                break;
            default:
                common(device,msg.getMsgHead());
                break;
        }
    }

    /**
     读取缓存中的存在数据
     */
    private void dealDeviceGeAck(T808Message msg, T808Device device) {
        // Clears a cached downlink once the terminal confirms it. The answered ID selects one of
        // four keys: 538, 536, 522 and 537 are 0x021A, 0x0218, 0x020A and 0x0219, the suffixes
        // used in the keys.
        T808MsgHead head = msg.getMsgHead();
        String mobile = head.getMobile();
        PenetrateUpASO ack = (PenetrateUpASO)msg.getMsgBody();

        // A non-zero result leaves the cached entry in place, so it is resent after the next
        // location report.
        if (ack.getResult() != 0) {
            return;
        }

        // Any other answered ID, or no cached entry, leaves t808Message null, so only the log line
        // runs.
        String key = "";
        // 判断是否有缓存数据
        if (ack.getAnswerIDACK() == 538){
            key = "ASO_" + mobile + "_8900_021A";
        }else if(ack.getAnswerIDACK() == 536){
            key = "ASO_" + mobile + "_8900_0218";
        }else if(ack.getAnswerIDACK() == 522){
            key = "ASO_" + mobile + "_8900_020A";
        }else if(ack.getAnswerIDACK() == 537){
            key = "ASO_" + mobile + "_8900_0219";
        }

        T808Message t808Message = null;
        if(!"".equals(key) && redisHelper.isContainsKey(key, PublicVariable.REDIS_STANDBY_DATABASE)){
            Message message = JSONObject.parseObject(redisHelper.get(key, PublicVariable.REDIS_STANDBY_DATABASE),Message.class);
            t808Message = JSONObject.parseObject(message.getData().toString(),T808Message.class);
        }
        // The serial number must match the cached message's, so an acknowledgement with any other
        // serial leaves the entry cached. On a match, the web receives the acknowledgement message
        // itself.
        if(t808Message != null && t808Message.getMsgHead().getMsgSN().equals(ack.getAckMSN())){
            //发送给Web
            WebClientManager.sendStatusMsgToWeb(msgUtil.buildDeviceMessage(msg, device), device.getDeviceNumber());
            //移除终端发送缓存数据
            redisHelper.del(key, PublicVariable.REDIS_STANDBY_DATABASE);
        }else {
            log.info("["+mobile+"]未找到缓存数据中存在消息:["+ack.getAnswerIDACK()+"]消息流水:["+ack.getAckMSN()+"]处理结果:["+ack.getResult()+"]信息");
        }
    }
    /**
     定位信息
     */
    private void position(T808Message msg, T808Device device) throws Exception {
        //解析位置信息
        T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
        //查看gps定位信息是否存在
        int checkGps = ByteBufHexUtil.testBit(gpsInfo.getStatus(), 1);
        // Defaults to 2 and is overwritten only when no GPS fix is flagged and the lookup returns
        // a latitude.
        gpsInfo.setLocationType(2);
        //如果没有GPS信息时 需要判断LBS 和 Wf 信息
        if (checkGps == 0) {
            JSONObject body = lbsWifiToPosition(device,gpsInfo);
            // A lookup result without latitude keeps the reported coordinates and type 2.
            if(body.containsKey("latitude")){
                gpsInfo.setLatitude(body.getDouble("latitude"));
                gpsInfo.setLongitude(body.getDouble("longitude"));
                gpsInfo.setLocationType(body.getInteger("locationType"));
            }
        }
        //处理报警信息
        Set<String> alramSet = handleAlarm(gpsInfo,device);

        // 连接APP报警，连接Web报警，推送Web所有报警
        if (!alramSet.isEmpty()) {
            // Runs only when at least one alarm bit was mapped; otherwise the three alarm strings
            // stay as decoded.
            JSONObject alarmJson = webClientManager.checkPushWebAlarmType(device.getDeviceId(), alramSet);
            gpsInfo.setAlarmSet(alarmJson.getString("alarmSet"));
            gpsInfo.setPushAlarmSet(alarmJson.getString("pushAlarmSet"));
            gpsInfo.setAllPushAlarmSet(alarmJson.getString("allPushAlarmSet"));
        }
        msg.setMsgBody(gpsInfo);
        handlePosition(msg, device,alramSet);
    }
    /**
     处理位置信息
     */
    private void handlePosition(T808Message msg, T808Device device,Set<String> alramSet) throws Exception {
        T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
        // A fresh head carries only ID 512 and the original serial number for the web push; the
        // mobile is not copied.
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(512);
        head.setMsgSN(msg.getMsgHead().getMsgSN());
        //转换为位置信息
        LocationInfo position = LocationInfoUtil.getASOLocation(gpsInfo,device);
        //位置信息发送给Web
        webClientManager.sendLocationToWeb(device.getDeviceId(), position, head);
        // The same position is converted again for the ZMQ queue, reusing the incoming serial
        // number.
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position,gpsInfo);
        zmqQueue.sendMsg(msgUtil.buildLocationStromReply(msg.getMsgHead().getMsgSN(), locationStromInfo));
    }

    private Set<String> handleAlarm(T808GpsInfo gpsInfo,T808Device device) throws Exception {
        // Maps alarm bits to type codes. Bit 15 adds 123, bit 16 adds 1111, and bit 26 adds 1112
        // only when bit 16 is clear. For example, with bits 16 and 26 both set the result is
        // {1111}. The method also mutates the status.
        Integer status = gpsInfo.getAlarm().intValue();
        Set<String> alarm = new HashSet<>();
        // 按报警位生成报警类型
        int bit = ByteBufHexUtil.testBit(status, 15);
        if (bit == 1) {
            alarm.add("123");
        }
        int bit1= ByteBufHexUtil.testBit(status, 16);
        if(bit1 == 1) {
            alarm.add("1111");
        }
        if(bit1 != 1){
            bit1 = ByteBufHexUtil.testBit(status, 26);
            if(bit1 == 1) {
                alarm.add("1112");
            }
        }
        //状态值小于3时置为3
        if(gpsInfo.getStatus() < 3l){
            // Example: a status of 1 is raised to 3, while 3 or more passes unchanged.
            // handlePosition later converts the changed value.
            gpsInfo.setStatus(3l);
        }
        return alarm;
    }

    //lbs 信息转成具体位置
    private JSONObject lbsWifiToPosition(T808Device device,T808GpsInfo gpsInfo) {
        // Builds cell and Wi-Fi lists for GouldUtil. Only the first LbsData and first WifisData
        // entries are read, and with no cell data the cell list stays empty.
        List<LBSInfo> lbsInfos = new ArrayList<>();
        List<WifiInfo> wifiInfos = new ArrayList<>();
        JSONObject position;
        int signal = 0;
        if(gpsInfo.getLbsData()!=null && !gpsInfo.getLbsData().isEmpty() && ((LbsData) gpsInfo.getLbsData().get(0))
                .getLbsMsg()!=null){
            List<LBSMsg> lbsMsgs = ((LbsData) gpsInfo.getLbsData().get(0)).getLbsMsg();
            LBSInfo info = new LBSInfo();
            info.setCountryCode(lbsMsgs.get(0).getMCC());
            info.setMnc(lbsMsgs.get(0).getMNC());
            info.setAreaCode(lbsMsgs.get(0).getLAC());
            info.setCellId(lbsMsgs.get(0).getCI());
            if(null != lbsMsgs.get(0).getRSSI()) {
                info.setSignalStrength(lbsMsgs.get(0).getRSSI());
            }
            // signal tracks the strongest value seen so far, first across cells and then across
            // Wi-Fi. gpsInfo's strength is also updated on ties, and values below 0 never replace
            // the starting 0.
            if (signal <= info.getSignalStrength()) {
                signal = info.getSignalStrength();
                gpsInfo.setSignalStrength(info.getSignalStrength());
            }
            lbsInfos.add(info);
            // The first cell is already added, so the loop normally starts at the second. With
            // exactly one cell it starts at 0, and that cell is added a second time.
            int index = 1;
            if(lbsMsgs.size() == 1){
                index = 0;
            }
            for(int i = index;i < lbsMsgs.size();i++){
                LBSMsg lm = lbsMsgs.get(i);
                LBSInfo nearby = new LBSInfo();
                nearby.setCountryCode(lm.getMCC());
                nearby.setMnc(lm.getMNC());
                nearby.setAreaCode(lm.getLAC());
                nearby.setCellId(lm.getCI());
                if(null != lm.getRSSI()) {
                    nearby.setSignalStrength(lm.getRSSI());
                }
                if (signal <= nearby.getSignalStrength()) {
                    signal = nearby.getSignalStrength();
                    gpsInfo.setSignalStrength(nearby.getSignalStrength());
                }
                lbsInfos.add(nearby);
            }
        }

        // 解析wifi信息
        if(gpsInfo.getWifisData()!=null && !gpsInfo.getWifisData().isEmpty() && null != ((WifisData) gpsInfo.getWifisData().get(0)).getWiFiMsg()){
            List<WiFiMsg> wiFiMsgs = ((WifisData) gpsInfo.getWifisData().get(0)).getWiFiMsg();
            for (WiFiMsg wiFiMsg:wiFiMsgs) {
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.setMac(wiFiMsg.getMac());
                wifiInfo.setRssi(wiFiMsg.getRssi());
                if(null != wiFiMsg.getRssi()) {
                    // The strongest Wi-Fi at or above the best cell strength sets the value.
                    if (signal <= wiFiMsg.getRssi()) {
                        signal = wiFiMsg.getRssi();
                        gpsInfo.setSignalStrength(wiFiMsg.getRssi());
                    }
                }
                wifiInfos.add(wifiInfo);
            }
        }
        // Wi-Fi presence picks the lookup: cells alone tag the result BOXED_2, and cells plus
        // Wi-Fi tag it BOXED_3.
        if(wifiInfos.size() == 0){
            position = gouldUtil.LBSToPosition(device.getDeviceNumber(),lbsInfos);
            position.put("locationType",ProtocolConstants.BOXED_2);
        }else{
            position = gouldUtil.LBS_WifiToPosition(device.getDeviceNumber(),lbsInfos,wifiInfos);
            position.put("locationType",ProtocolConstants.BOXED_3);
        }
        return position;
    }
    /**
     读取缓存中的存在数据
     */
    private void getSendCacheMessage(ChannelHandlerContext ctx,String mobile){
        try {
            // Resends every cached downlink for this mobile in a fixed key order. Entries are not
            // deleted here, only when dealDeviceGeAck sees a matching acknowledgement. The same
            // four keys appear in checkExistSendData and dealDeviceGeAck and must stay aligned.
            List<String> list = new ArrayList<>();
            list.add("ASO_" + mobile + "_8900_021A");
            list.add("ASO_" + mobile + "_8900_0218");
            list.add("ASO_" + mobile + "_8900_020A");
            list.add("ASO_" + mobile + "_8900_0219");

            for (String key : list) {
                //是否有缓存数据
                boolean falge = redisHelper.isContainsKey(key, PublicVariable.REDIS_STANDBY_DATABASE);
                if (!falge) {
                    continue;
                }
                // 存在缓存数据需要信息下发
                Message message = JSONObject.parseObject(redisHelper.get(key, PublicVariable.REDIS_STANDBY_DATABASE), Message.class);
                T808Message t808Message = JSONObject.parseObject(message.getData().toString(), T808Message.class);
                ctx.writeAndFlush(t808Message);
                // Sleeps one second after each sent entry, blocking the calling thread for up to
                // four seconds.
                Thread.sleep(1000);
            }
        }catch (Exception ex){
            // Any failure is printed and swallowed, and keys after the failing one wait for the
            // next location report.
            ex.printStackTrace();
        }
    }

    /**
     回复终端通用应答
     */
    private boolean common(T808Device device,T808MsgHead head) {
        // Replies with message ID 32769, echoing the received ID and serial. Result 255 instead of
        // 0 signals that cached downlinks exist, and the return value tells handle to resend them.
        boolean isCache = false;
        PlantGeAck ack = new PlantGeAck();
        ack.setMsgSNACK(head.getMsgSN());
        ack.setMsgIDACK(head.getMsgID());
        ack.setRegRet(0);
        // 判断是否有缓存数据
        if (checkExistSendData(head.getMobile())){
            ack.setRegRet(255);
            isCache = true;
        }

        // The reply uses the device's own serial number and SIM number rather than the incoming
        // head's mobile, and is written on the channel stored in the device.
        T808Message message = getT808Msg(32769, device.getMsgSn(), device.getSimcardNumber(),ack);
        device.getChannel().writeAndFlush(message);
        return isCache;
    }

    /**
     生成具体消息内容
     */
    private T808Message getT808Msg(Integer msgID, Integer msgSN, String mobile, T808MsgBody body) {
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgID);
        head.setMsgSN(msgSN);
        head.setMobile(mobile);
        T808Message message = new T808Message();
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }

    private boolean checkExistSendData(String mobile){
        // Stops at the first existing key, so each call makes at most four Redis lookups.
        List<String> list = new ArrayList<>();
        list.add("ASO_" + mobile + "_8900_021A");
        list.add("ASO_" + mobile + "_8900_0218");
        list.add("ASO_" + mobile + "_8900_020A");
        list.add("ASO_" + mobile + "_8900_0219");

        for (String key : list) {
            //是否有缓存数据
            boolean falge = redisHelper.isContainsKey(key, PublicVariable.REDIS_STANDBY_DATABASE);
            if (falge) {
                return falge;
            }
        }
        return false;
    }

    /**
    缓存登陆信息
     */
    private T808Device register(T808MsgHead head,ChannelHandlerContext ctx) throws InterruptedException {
        String mobile = head.getMobile();
        // Devices are both looked up and stored under type 9.
        final String ASO_DEVICE_TYPE = "9";
        ProtocolDevice registerDevice = (ProtocolDevice) registerManager.getRegisteredDevice(mobile, ASO_DEVICE_TYPE);

        T808Device device = new T808Device();
        device.setSimcardNumber(mobile);
        device.setType("ASO-STANDBY");
        device.setChannel(ctx.channel());
        //移除旧连接
        deviceManager.removeByChannel(ctx.channel());
        if (registerDevice == null) {
            // Unregistered terminals are passed to checkUnregisteredDevice with the partly built
            // device, and null is returned.
            registerManager.checkUnregisteredDevice(device, mobile, ASO_DEVICE_TYPE);
            log.debug("["+mobile+"]未找到对应车辆信息");
            return null;
        }
        device.setDeviceId(registerDevice.getDeviceId());
        device.setMonitorName(registerDevice.getMonitorName());
        device.setDeviceType(ASO_DEVICE_TYPE);
        device.setDeviceNumber(registerDevice.getDeviceNumber());
        device.setMonitorInfo(registerDevice.getMonitorInfo());
        device.setDeviceNumber(registerDevice.getDeviceNumber());
        // Stored under the mobile number; the stored device carries this channel and the
        // registered identity copied above.
        deviceManager.put(device, mobile);
        return device;
    }
}
