/*
 * Handles decoded T808 messages from a connected terminal: it acknowledges them, enriches location
 * reports and fans them out to web clients, Redis, ZMQ, an ADAS queue and T809 upstream
 * forwarding. dispatchMessage routes location messages (0x0200, 0x0201, 0x0704), and
 * handleAndForward routes acknowledgements, records, video and file notices; both answer with
 * result 1 over the raw channel when no device is bound. Reports from 0x0200 and 0x0704 go through
 * processLocation, which checks the fix time, calls resolveLocationSource and then pushes, caches
 * and forwards. resolveLocationSource keeps run state (run type, start time) on the T808Device, so
 * the order of one device's reports decides the durations it computes.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.component.RedisCacheUtil;
import com.zw.dao.VehicleDao;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.standby.StationParam;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.BatchGpsInfo;
import com.zw.domain.msg.t808.body.DeviceGeAck;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.GpsInfoAck;
import com.zw.domain.msg.t808.body.MultimediaAck_11;
import com.zw.domain.msg.t808.body.MultimediaData;
import com.zw.domain.msg.t808.body.PlantGeAck;
import com.zw.domain.msg.t808.body.SetParam_11;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.video.VideoAttribute;
import com.zw.domain.msg.t809.T809Message;
import com.zw.gould.GouldUtil;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.handle.t809.T809Manager;
import com.zw.handle.zmq.ADASZMQQueue;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.text.SimpleDateFormat;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * T808消息分发处理器
 * 处理从客户端来的各种消息
 */
@Component
public class T808MessageHandler {
    private Logger logger = Logger.getLogger(T808MessageHandler.class.getName());

    /**
     * Builds the Message objects that are pushed to web clients, the ADAS queue and Redis.
     */
    @Autowired
    private MessageBuilder msgUtil;

    @Autowired
    private GouldUtil gouldUtil;

    @Autowired
    private ZMQQueue zmqQueue;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private ADASZMQQueue adaszmqQueue;

    @Autowired
    private WebClientManager webClientManager;

    /**
     * Builds and sends the T809 forms of T808 messages.
     */
    @Autowired
    private T808ToT809Forwarder t809MessageUtil;

    @Autowired
    private VehicleDao vehicleDao;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    /**
     * Routes location messages by ID. Without a bound device it answers with result 1 via
     * sendChannelAck, because sendGeneralAck needs a device channel. Any ID other than 0x0200,
     * 0x0201 and 0x0704 is ignored and gets no acknowledgement from this method.
     */
    public void dispatchMessage(T808Message message,T808Device device,ChannelHandlerContext ctx) throws Exception {
        if(device == null) {
            sendChannelAck(ctx.channel(), message.getMsgHead(), 1);
            return;
        }
        Integer msgId = message.getMsgHead().getMsgID();
        switch (msgId){
            /** 客户端位置信息汇报 **/
            case 0x0200:
                handleLocationReport(message,device,ctx,true);
                break;
            /** 客户端的定位查询应答 **/
            case 0x0201:
                // The query answer wraps a T808GpsInfo that only gets run-state and LBS/WiFi
                // resolution, without the time check, alarm handling or caching of
                // processLocation. It is sent to the waiting web client before the result 0
                // acknowledgement.
                GpsInfoAck gpsInfoAck = (GpsInfoAck)message.getMsgBody();
                T808GpsInfo gpsInfo = gpsInfoAck.getGpsInfo();
                resolveLocationSource(gpsInfo,device,ctx);
                gpsInfoAck.setGpsInfo(gpsInfo);
                message.setMsgBody(gpsInfoAck);
                webClientManager.sendAckMsgToWeb(device.getDeviceId(),message.getMsgHead().getMsgID(),msgUtil.buildDeviceMessage(message,device));
                //平台通用应答
                sendGeneralAck(device,message.getMsgHead(),0);
                break;
            case 0x0704:
                handleBatchLocation(message,device,ctx);
                break;
            default:
                break;
        }
    }

    /**
     * Acknowledges with result 0 before any processing, so the terminal is answered even if
     * forwarding later throws. It then forwards by message ID to the T809 side or the database,
     * and finally pushes the message to the web client waiting on that ID and, when flag is true,
     * to every web page.
     */
    public void handleAndForward(T808Message msg,T808Device device,boolean flag,ChannelHandlerContext ctx) throws Exception {
        if(device == null) {
            sendChannelAck(ctx.channel(), msg.getMsgHead(), 1);
            return;
        }
        //通用应答
        sendGeneralAck(device,msg.getMsgHead(),0);
        T808MsgHead head = msg.getMsgHead();
        switch (head.getMsgID()){
            case 0x0001:
                // The body is converted by a JSON round trip instead of a cast, so only matching
                // field names are needed.
                DeviceGeAck geAck = JSON.parseObject(JSON.toJSONString(msg.getMsgBody()), DeviceGeAck.class);
                t809MessageUtil.forwardGeneralAck(geAck,device);
                break;
            case 0x0700:
                t809MessageUtil.forwardDriverRecord(msg,device);
                break;
            case 0x0701:
                t809MessageUtil.forwardElectronicWaybill(msg,device);
                break;
            case 0x0702:
                t809MessageUtil.forwardDriverInfo(msg,device);
                break;
            /** 终端上传音视频属性 **/
            case 0x1003:
                VideoAttribute attr = JSON.parseObject(JSON.toJSONString(msg.getMsgBody()),VideoAttribute.class);
                // The device's cached audio code is changed only when the database update touched
                // at least one row.
                int result = vehicleDao.updateVideoAttribute(device.getDeviceId(),attr);
                if(result > 0){
                    device.setAudioCode(attr.getAudioCodeType());
                }
                break;
            case 0x1205:
                // Video resource lists arrive in packages, and only the package whose packageNO
                // equals packageSum is forwarded. For example, with a sum of 3, packages 1 and 2
                // are skipped and package 3 is forwarded.
                if(msg.getMsgBody() == null || msg.getMsgHead().getPackageSum() == null || !msg.getMsgHead().getPackageSum().equals(msg.getMsgHead().getPackageNO())){
                    break;
                }else{
                    t809MessageUtil.forwardVideoResourceList(msg,device);
                }
                break;
            /** 文件上传完成通知 **/
            case 0x1206:
                // This body is cast directly, so it must already be a DeviceGeAck. The built
                // notice goes to the main link chosen by the device identification.
                DeviceGeAck deviceGeAck = (DeviceGeAck)msg.getMsgBody();
                T809Message t809Message = t809MessageUtil.buildDownloadEndInform(deviceGeAck,device);
                t809Manager.sendToMainByDeviceIdentification(t809Message,device.getIdentification(),null,null);
                break;
            default:
                break;
        }
        //如果为分包消息需要拼凑后才发送
        boolean isSend = true;
        // For 0x1205, a package below packageSum, or one missing a body or a sum, is not pushed to
        // the web either.
        if(head.getMsgID() == 0x1205) {
            if(msg.getMsgBody() == null || msg.getMsgHead().getPackageSum() == null || msg.getMsgHead().getPackageSum() > msg.getMsgHead().getPackageNO()){
                isSend = false;
            }
        }
        if(!isSend){
            return;
        }

        //推送消息显示在视图上
        Message message = msgUtil.buildDeviceMessage(msg,device);
        webClientManager.sendAckMsgToWeb(device.getDeviceId(),head.getMsgID(),message);
        //直接分发到所有的Web页面
        if(flag){
            WebClientManager.sendMsgToAll(message);
        }
    }

    /**
     * 多媒体上传应答
     * @param device
     * @param t808Message
     */
    public void replyMultimediaUpload(T808Device device,T808Message t808Message){
        // sendGeneralAck writes nothing without a device, so this branch returns without sending
        // anything.
        if(device == null){
            sendGeneralAck(device,t808Message.getMsgHead(),1);
            return;
        }
        // An upload with no body is still acknowledged with result 0, but it gets no 0x8800 answer
        // and is not pushed or forwarded.
        if(t808Message.getMsgBody() == null){
            sendGeneralAck(device,t808Message.getMsgHead(),0);
            return;
        }
        /** 设置应答 **/
        MultimediaAck_11 multimediaAck = new MultimediaAck_11();
        // The 0x8800 answer echoes the upload's serial number and media ID, with sum set to 0. It
        // is sent before the general acknowledgement.
        multimediaAck.setMsgSNACK(t808Message.getMsgHead().getMsgSN());
        multimediaAck.setID(((MultimediaData)t808Message.getMsgBody()).getID());
        multimediaAck.setSum(0);

        T808Message msg = getT808Msg(0x8800,device.getMsgSn(),device.getSimcardNumber(),multimediaAck);
        device.sendMsg(msg);

        //通用应答
        sendGeneralAck(device,t808Message.getMsgHead(),0);

        MultimediaData multimedia = (MultimediaData)t808Message.getMsgBody();
        /** 多媒体上传推送web **/
        t808Message.getMsgHead();
        // The upload is pushed to every web page and then forwarded as a photo to the T809 side.
        Message message = msgUtil.buildDeviceMessage(t808Message,device);
        WebClientManager.sendMsgToAll(message);

        t809MessageUtil.forwardMultimediaPhoto(multimedia,device);
    }

    /**
     * Processes one location report and picks the acknowledgement result. A report with one of the
     * listed alarm bits or video alarm bit 6 set gets 4, and any other report gets 0. For example,
     * alarm 9 sets bits 0 and 3 and gets result 4.
     */
    private void handleLocationReport(T808Message msg,T808Device device,ChannelHandlerContext ctx,Boolean isSendWeb) throws Exception {
        T808GpsInfo gpsInfo = (T808GpsInfo)msg.getMsgBody();
        boolean flage = processLocation(gpsInfo,msg,device,ctx,isSendWeb);
        // A rejected report (bad or future time, or an exception) still gets result 0 when
        // isSendWeb is true. Result 4 is given only for accepted reports.
        if(flage == false){
            if(isSendWeb){
                sendGeneralAck(device,msg.getMsgHead(),0);
            }
            return;
        }else{
            Long alarm = gpsInfo.getAlarm();
            //命中以下报警位时通用应答为4
            if(ByteBufHexUtil.testBit(alarm,0) != 0
                    || ByteBufHexUtil.testBit(alarm,3) != 0
                    || ByteBufHexUtil.testBit(alarm,20) != 0
                    || ByteBufHexUtil.testBit(alarm,21) != 0
                    || ByteBufHexUtil.testBit(alarm,22) != 0
                    || ByteBufHexUtil.testBit(alarm,27) != 0
                    || ByteBufHexUtil.testBit(alarm,28) != 0
                    || ByteBufHexUtil.testBit(alarm,31) != 0){
                 sendGeneralAck(device,msg.getMsgHead(),4);
                 return;
            }

            // 处理自定义报警
            Long videoAlarm = -1L;
            JSONArray attachInfoList = gpsInfo.getGpsAttachInfoList();
            // The attachment list is walked from last to first, so when several entries carry ID
            // 0x14 the earliest one in the list sets videoAlarm. A value of -1 means no such entry
            // was found.
            Integer listSize = attachInfoList.size()-1;
            for(int i = listSize; i>-1; i--){
                int gpsAttachInfoID = attachInfoList.getJSONObject(i).getInteger("gpsAttachInfoID");
                if(gpsAttachInfoID == 0x14){
                    videoAlarm = gpsInfo.getGpsAttachInfoList().getJSONObject(i).getLong("videoAlarm");
                }
            }
            // Only a found video alarm with bit 6 set changes the result to 4. For example, a
            // video alarm of 64 has exactly bit 6 set.
            if(videoAlarm>-1 && ByteBufHexUtil.testBit(videoAlarm,6) != 0){
                sendGeneralAck(device,msg.getMsgHead(),4);
                return;
            }
            // 处理自定义报警 end

            // 向客户端发送平台通用应答
            sendGeneralAck(device,msg.getMsgHead(),0);
            return;
        }
    }

    /**
     * Validates, enriches and distributes one T808GpsInfo. It returns false when the time is
     * unusable, when the fix lies more than ten minutes ahead or when any step throws, and true
     * otherwise. resolveLocationSource may replace the coordinates, and the protocol types, serial
     * number and alarm sets are put on gpsInfo before LocationInfo is built and before caching and
     * T809 forwarding, so they travel with it.
     */
    private boolean processLocation(T808GpsInfo gpsInfo,T808Message msg,T808Device device,ChannelHandlerContext ctx,boolean isSendWeb){
        try{
            // 系统当前时间
            long sysTime = System.currentTimeMillis();
            // 定位时间
            long gpsTime = 0;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                // Both parsers must succeed, and the SimpleDateFormat result is overwritten, so
                // the kept value comes from TimeUtil.parseGpsTime. A parse failure returns false
                // without touching Redis.
                gpsTime = sdf.parse(gpsInfo.getTime()).getTime();
                gpsTime = TimeUtil.parseGpsTime(gpsInfo.getTime());
            }catch (Exception e){
                logger.error("定位时间异常:"+ JSON.toJSONString(gpsInfo));
                return false;
            }

            // temp is positive when the fix lies in the future. For example, a fix 11 minutes
            // ahead gives 660000 ms, which is above the 600000 ms limit, so the device is marked
            // not located in Redis and the report is dropped.
            long temp = gpsTime - sysTime;
            // 定位时间超前系统时间10分钟以上或定位时间无效，就不作处理
            if(temp > 1000*60*10 || gpsTime <1){
                /** 更新redis中设备最后定位为未定位状态 **/
                JSONObject info = redisCacheUtil.updateHeartNoLocate(device.getMonitorInfo(),device.getDeviceType());
                if(info != null){
                    WebClientManager.sendStatusMsgToWeb(info,device.getMonitorInfo().getDeviceId());
                }
                return false;
            }
            // 解析位置来源(GPS or LBS or WIFI or Null)
            resolveLocationSource(gpsInfo,device,ctx);
            // The protocol types for the SIM are looked up once here and reused at the end to
            // decide T809 forwarding.
            gpsInfo.setCheckProtocolTypes(t809Manager.t809CheckProtocolType(device.getSimcardNumber()));
            gpsInfo.setSwiftNumber(msg.getMsgHead().getMsgSN());
            // Alarm codes are checked against the device's push settings only when at least one
            // exists; otherwise the three alarm strings are left as they were.
            Set<String> alarmSet = AlarmParser.buildAlarmCodes(gpsInfo, gpsInfo.getGpsAttachInfoList());
            if (!alarmSet.isEmpty()) {
                JSONObject alarmJson = webClientManager.checkPushWebAlarmType(device.getDeviceId(),alarmSet);
                gpsInfo.setAlarmSet(alarmJson.getString("alarmSet"));
                gpsInfo.setPushAlarmSet(alarmJson.getString("pushAlarmSet"));
                gpsInfo.setAllPushAlarmSet(alarmJson.getString("allPushAlarmSet"));
            }
            msg.setMsgBody(gpsInfo);
            /** 定位包通用处理 **/
            LocationInfo locationInfo = LocationInfoUtil.getT808Location(gpsInfo,device);
            /** 定位包推送到web **/
            if((sysTime - gpsTime)<150000){
                webClientManager.sendLocationToWeb(device.getDeviceId(), locationInfo, msg.getMsgHead(), isSendWeb);
                //adas消息处理
                handleAndForwardAdas(msg, device);
            }else{
                /** 更新redis中设备最后定位为未定位状态 **/
                JSONObject info = redisCacheUtil.updateHeartNoLocate(device.getMonitorInfo(),device.getDeviceType());
                if(info != null){
                    WebClientManager.sendStatusMsgToWeb(info,device.getMonitorInfo().getDeviceId());
                }
            }

            /** 缓存位置到redis并转发到ZMQ **/
            cacheAndSendLocation(gpsInfo,locationInfo,msg.getMsgHead());
            if (StringUtils.isNotEmpty(gpsInfo.getCheckProtocolTypes())) {
                // The types are separated by underscores, and one 0 or 1 among them is enough: 2_1
                // forwards, while 2_3 does not. Both branches return true, so forwarding does not
                // change the result.
                String[] checkTypes = gpsInfo.getCheckProtocolTypes().split("_");
                boolean isSnedT809 = false;
                for (String checkType : checkTypes) { // 协议类型为0或1时转发809
                    if (StringUtils.isNotEmpty(checkType) && ("0".equals(checkType) || "1".equals(checkType))) {
                        isSnedT809 = true;
                        break;
                    }
                }
                if (isSnedT809) {
                    t809MessageUtil.forwardGpsInfo((T808GpsInfo) msg.getMsgBody(), device);
                }
                return true;
            }else {
                return true;
            }

        }catch (Exception e){
            logger.error("T808-处理定位信息异常数据:"+ JSON.toJSONString(msg));
            logger.error("T808-处理定位信息异常:"+e.getMessage(),e);
            /** 更新redis中设备最后定位为未定位状态 **/
            JSONObject info = redisCacheUtil.updateHeartNoLocate(device.getMonitorInfo(),device.getDeviceType());
            if(info != null){
                WebClientManager.sendStatusMsgToWeb(info,device.getMonitorInfo().getDeviceId());
            }
            return false;
        }
    }

    /**
     * Splits a 0x0704 batch into single fixes and runs each through processLocation as a 0x0200
     * message. It then acknowledges the batch with result 0, also when parsing failed. Without a
     * device nothing is sent.
     */
    private void handleBatchLocation(T808Message msg,T808Device device,ChannelHandlerContext ctx){
        if(device == null){
            return;
        }
        try{
            /** 批量转发处理 **/
            BatchGpsInfo batchGpsInfo = JSON.parseObject(JSON.toJSONString(msg.getMsgBody()),BatchGpsInfo.class);
            batchGpsInfo.setSwiftNumber(msg.getMsgHead().getMsgSN().toString());
            JSONArray list = batchGpsInfo.getGpsInfos();
            if(list == null || list.isEmpty()){
                //平台通用应答
                sendGeneralAck(device,msg.getMsgHead(),0);
                return;
            }
            for(int i=0;i<list.size();i++){
                Object obj = list.get(i);
                // Each list element holds its T808GpsInfo as JSON under the key body.
                JSONObject t808GpsInfoJson = JSONObject.parseObject(JSONObject.toJSON(obj).toString());
                T808GpsInfo gpsInfo = JSONObject.parseObject(t808GpsInfoJson.getString("body"),T808GpsInfo.class);
                gpsInfo.setSwiftNumber(msg.getMsgHead().getMsgSN());
                JSONObject json = new JSONObject();
                long sysTime = System.currentTimeMillis();
                long gpsTime = new SimpleDateFormat("yyMMddHHmmss").parse(gpsInfo.getTime()).getTime();
                // Entries more than ten minutes in the future are skipped here, and
                // processLocation repeats the check. A time that fails to parse throws and ends
                // the loop, so later entries are not processed.
                if(gpsTime - sysTime > 1000*60*10){
                    continue;
                }
                json.put("body",gpsInfo);
                T808Message t808Message = new T808Message();
                t808Message.setMsgBody(gpsInfo);
                // The new message shares the batch's head object, so setting 0x0200 here also
                // changes msg's head. The ID is restored to 0x0704 after the loop.
                t808Message.setMsgHead(msg.getMsgHead());
                t808Message.getMsgHead().setMsgID(0x0200);

                // Only the last entry is processed with isSendWeb true, so earlier entries reach
                // sendLocationToWeb with false; if the last entry is skipped, no entry gets true.
                // Return values are ignored, so a rejected entry does not stop the batch.
                if(i < list.size() - 1){
                    processLocation(gpsInfo,t808Message,device,ctx,false);
                }else{
                    processLocation(gpsInfo,t808Message,device,ctx,true);
                }
            }
        }catch (Exception e){
            logger.error("T808-处理批量定位信息异常数据:"+ JSON.toJSONString(msg));
            logger.error("T808-处理批量定位信息异常:"+e.getMessage(),e);
        }
        // Restores the ID changed inside the loop, so the acknowledgement names the batch message.
        msg.getMsgHead().setMsgID(0x0704);
        //平台通用应答
        sendGeneralAck(device,msg.getMsgHead(),0);
    }

    /**
     * 处理并转发ADAS
     * @param msg
     * @param device
     * @throws Exception
     */
    private void handleAndForwardAdas(T808Message msg,T808Device device) throws Exception {
        T808GpsInfo gpsInfo = (T808GpsInfo) msg.getMsgBody();
        // A driving warning or abnormal-driving warning whose status is not 2 sends the message to
        // the ADAS queue.
        if((gpsInfo.getUnusualDriveWarning()!=null && gpsInfo.getUnusualDriveWarning().getStatus() != 2)
                || (gpsInfo.getDriveWarning()!=null && gpsInfo.getDriveWarning().getStatus() != 2)){
            adaszmqQueue.sendMsg(msgUtil.buildDeviceMessage(msg,device));
        }
        if(gpsInfo.getGpsAttachInfoList() == null || gpsInfo.getGpsAttachInfoList().size()==0){
            return;
        }
        int gpsAttachInfoID = 0;
        // Separately from the warnings above, the first attachment with ID 0xe1 or 0xe2 sends the
        // message again and ends the scan, so one fix can be queued twice.
        for(Object object : gpsInfo.getGpsAttachInfoList()){
            JSONObject json = JSON.parseObject(JSON.toJSONString(object));
            gpsAttachInfoID = json.getIntValue("gpsAttachInfoID");
            switch (gpsAttachInfoID){
                case 0xe1:
                case 0xe2:
                    adaszmqQueue.sendMsg(msgUtil.buildDeviceMessage(msg,device));
                    return;
                default:
                    continue;
            }
        }
    }

    /**
     * 解析位置来源
     * @param gpsInfo
     * @param device
     */
    private void resolveLocationSource(T808GpsInfo gpsInfo,T808Device device,ChannelHandlerContext ctx){
        // Works in place on gpsInfo and the device. It works out how long the current run state
        // has lasted and, when status bit 1 is 0, may replace the coordinates with an LBS/WiFi
        // result and send the terminal new location parameters.
        long sysTime = System.currentTimeMillis();
        long gpsTime = 0;
        // A time that fails to parse is ignored and leaves gpsTime at 0, so the 120-second age
        // check below always passes.
        try{
            gpsTime = TimeUtil.parseGpsTime(gpsInfo.getTime());
        }catch (Exception e){

        }
        int acc = ByteBufHexUtil.testBit(gpsInfo.getStatus(),0);
        Double speed = gpsInfo.getSpeed();

        //acc开且速度不小于1时运行类型为1
        Integer type = 0;
        // Run type 1 needs ACC on (status bit 0) and a speed of at least 1; anything else is type
        // 0.
        if(acc == 1 && speed>=1){
            type = 1;
        }
        gpsInfo.setDurationTime(0L);
        // The device's lastLocationTime holds the system time at which the current run type began.
        // For example, type 1 recorded at time T and another type 1 report at T+60000 give a
        // duration of 60000 ms, while a switch to type 0 resets the start to now and the duration
        // to 0.
        if(type.equals(device.getRunType())){
            gpsInfo.setDurationTime(sysTime - device.getLastLocationTime());
        }else{
            device.setRunType(type);
            device.setLastLocationTime(sysTime);
            device.setDurationTime(0L);
        }

        // 状态位1
        int checkGps = ByteBufHexUtil.testBit(gpsInfo.getStatus(), 1);

        // Without LBS data, the status bit alone stands and the coordinates are left unchanged.
        if(gpsInfo.getLbsData() == null || gpsInfo.getLbsData().size()<=0){
            return;
        }
        Integer status = ((LbsData) gpsInfo.getLbsData().get(0)).getStatus();

        // Resolution runs only when status bit 1 is 0 and the first LBS entry reports a count
        // above 0.
        if(checkGps == 0){
            if(((LbsData) gpsInfo.getLbsData().get(0)).getCount()>0){
                // Bit 5 of the LBS status marks the fix as GPS-sourced, which sets location type 1
                // and skips the lookup.
                checkGps = ByteBufHexUtil.testBit(status,5);
                // 如果LBS上报源为GPS则不作处理
                if(checkGps == 1){
                    gpsInfo.setLocationType(1);
                    return;
                } else{
                    // The lookup result must contain both latitude and longitude; otherwise the
                    // coordinates stay untouched and no parameters are sent.
                    JSONObject body = gouldUtil.LBS_WifiToPosition(device,gpsInfo);
                    // 定位失败
                    if(!body.containsKey("latitude") || !body.containsKey("longitude")){
                        return;
                    }
                    gpsInfo.setLatitude(body.getDouble("latitude"));
                    gpsInfo.setLongitude(body.getDouble("longitude"));
                    gpsInfo.setLocationType(body.getInteger("locationType"));
                    // A resolved fix younger than 120 seconds needs nothing more. An older one,
                    // for example 300 s, sends the 0x8103 parameter message directly on the
                    // channel.
                    if((sysTime - gpsTime)/1000 < 120){
                        return;
                    }
                    /**
                     * 更新设备内部参数
                     */
                    T808Message message = buildLocationParamMsg(device);
                    ctx.writeAndFlush(message);
                }
            }
        }
        return;
    }

    /**
     * 缓存位置到redis并转发到ZMQ
     * @param gpsInfo
     * @param locationInfo
     * @param msgHead
     * @throws InterruptedException
     */
    private void cacheAndSendLocation(T808GpsInfo gpsInfo,LocationInfo locationInfo,T808MsgHead msgHead) throws InterruptedException {
        // The location is stored in Redis before it is queued to ZMQ, and each step uses its own
        // message built from the same stromInfo.
        LocationStromInfo stromInfo = LocationInfoUtil.T808GpsInfoToStrom(locationInfo,gpsInfo);
        Message message = msgUtil.buildLocationMessage(stromInfo,msgHead);
        redisCacheUtil.cacheLoaction(message);
        /** 位置信息转发到ZMQ **/
        zmqQueue.sendMsg(msgUtil.buildLocationStromMessage(msgHead,stromInfo));
    }

    /**
     * 构建设置基站定位参数的消息
     * @param device
     * @return
     */
    private T808Message buildLocationParamMsg(T808Device device){
        // Builds one 0xF308 parameter item with a declared length of 15 holding a StationParam,
        // wrapped in a single-package 0x8103 set-parameter message.
        JSONObject param = new JSONObject();
        param.put("paramId",0xF308);
        param.put("paramLength",15);
        StationParam stationParam = new StationParam();
        stationParam.setLocationPattern(0xff);
        stationParam.setLocationNumber(-1);
        stationParam.setRequiteTime("000001");
        stationParam.setLocationTimeNum(0);
        stationParam.setLocationTime("");
        param.put("paramValue",stationParam);
        JSONArray paramItems = new JSONArray();
        paramItems.add(param);
        /** 设置应答 **/
        SetParam_11 ack = new SetParam_11();
        ack.setPackageSum(1);
        ack.setParametersCount(1);
        ack.setParamItems(paramItems);

        return getT808Msg(0x8103,device.getMsgSn(),device.getSimcardNumber(),ack);
    }

    /**
     * 发送通用应答
     * @param device
     * @param head
     * @param result
     */
    public void sendGeneralAck(T808Device device,T808MsgHead head,Integer result) {
        // Echoes the incoming serial number and ID so the answer can be matched to its request.
        // The outgoing 0x8001 carries the device's own serial number.
        PlantGeAck ack = new PlantGeAck();
        ack.setMsgSNACK(head.getMsgSN());
        ack.setMsgIDACK(head.getMsgID());
        ack.setRegRet(result);

        // Without a device or an active channel, the acknowledgement is silently dropped.
        if(device != null && device.getChannel() != null && device.getChannel().isActive()){
            T808Message message =getT808Msg(0x8001,device.getMsgSn(),device.getSimcardNumber(),ack);
            device.writeAndFlush(message);
        }
    }

    /**
     * 通过通道发送通用应答
     * @param channel
     * @param head
     * @param result
     */
    public void sendChannelAck(Channel channel,T808MsgHead head,Integer result) {
        // Used when no device is bound, so serial number 0 and the mobile number from the incoming
        // head are used. The message is dropped if the channel is no longer active.
        PlantGeAck ack = new PlantGeAck();
        ack.setMsgSNACK(head.getMsgSN());
        ack.setMsgIDACK(head.getMsgID());
        ack.setRegRet(result);
        T808Message message =getT808Msg(0x8001,0,head.getMobile(),ack);

        if(channel != null && channel.isActive()){
            channel.writeAndFlush(message);
        }
    }

    /**
     * 生成T808Message对象
     * @param msgID
     * @param msgSN
     * @param mobile
     * @param body
     * @return
     */
    private T808Message getT808Msg(Integer msgID,Integer msgSN,String mobile,T808MsgBody body){
        // Only the ID, serial number and mobile are set on the head, and the body is attached as
        // given.
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(msgID);
        head.setMsgSN(msgSN);
        head.setMobile(mobile);

        T808Message message = new T808Message();
        message.setMsgHead(head);
        message.setMsgBody(body);
        return message;
    }
}
