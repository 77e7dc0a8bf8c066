/*
 * Handles GV messages that arrive as JSON objects on a Netty channel. getJsonResult reshapes each
 * message into a desc/data envelope, and the channel's device is found or registered under type
 * "2". The message ID then picks one of three body types, whose positions are normalised into
 * GvLocationMsgBody records. Points whose GPS accuracy is "0" get cell-tower coordinates through
 * GouldUtil, and each point then goes to the ZMQ queue and the web clients; unlisted IDs go to the
 * web clients as answers. Heartbeats are checked against the last message time, and only heartbeat
 * acknowledgements receive a reply on the channel.
 */
package com.zw.handle.gv;

import com.alibaba.fastjson.JSONObject;
import com.zw.component.RedisCacheUtil;
import com.zw.domain.db.LBSInfo;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.gv.GvLocationMsgBody;
import com.zw.domain.msg.gv.body.AlarmConfiguration;
import com.zw.domain.msg.gv.body.GpsGvLBS;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.domain.msg.gv.body.GvGpsInfo;
import com.zw.domain.msg.gv.body.GvLBSInfo;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.gould.GouldUtil;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.protocol.gv.coder.encoder.HeartbeatInformationSACK;
import com.zw.protocol.gv.coder.util.HexUtil;
import com.zw.protocol.util.MessageBuilder;
import com.zw.protocol.util.NumberUtil;
import com.zw.protocol.util.ProtocolConstants;

import io.netty.channel.ChannelHandlerContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class GvMsgHandler {
    private static final Logger log = Logger.getLogger(GvMsgHandler.class);
    @Autowired
    private MessageBuilder msgUtil;

    @Autowired
    private GouldUtil gouldUtil;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private ZMQQueue zmqQueue;

    /**
     * Seconds of silence allowed before a heartbeat marks the monitor as no-locate; for example
     * 300 gives a 300000 ms threshold.
     */
    @Value("${heartTimeSeconds}")
    private Integer heartTimeSeconds;


    /**
     * 公共MSG 处理
     *
     * @param msg
     * @throws Exception
     */
    public void handle(ChannelHandlerContext ctx, Object msg) throws Exception {
        // getJsonResult needs msg to be a JSONObject with msgID, parm and head. parm.uniqueID
        // becomes desc.deviceNo, which is used as the IMEI below.
        JSONObject rMsg = getJsonResult(msg); //将netty消息转换为JSON
        log.info("移为-服务器接收到消息：" + rMsg);
        JSONObject desc = rMsg.getJSONObject("desc");
        Integer msgID = desc.getInteger("msgID");

        String imei = desc.getString("deviceNo");
        ProtocolDevice device = (ProtocolDevice) this.deviceManager.getDeviceByChannel(ctx.channel());
        String vehicleId = "";
        // A new channel is registered only when the message carries an IMEI. An unregistered IMEI
        // closes the connection and is reported to the register manager before any processing.
        if (device == null && StringUtils.isNotEmpty(imei)) {
            device = new ProtocolDevice();
            device.setDeviceNumber(imei);
            device.setAddress(ctx.channel().remoteAddress().toString());
            device.setChannel(ctx.channel());
            ProtocolDevice registerDevice = (ProtocolDevice) registerManager.getRegisteredDevice(imei, "2");
            if (registerDevice == null) {
                ctx.channel().close();
                log.debug("[" + imei + "]未找到设备信息.");
                registerManager.checkUnregisteredDevice(device, imei, "2");
                return;
            }
            device.setDeviceType("2");
            device.setMonitorInfo(registerDevice.getMonitorInfo());
            device.setDeviceId(registerDevice.getDeviceId());
            device.setMonitorName(registerDevice.getMonitorName());
            // Stored under its IMEI so later messages on this channel skip registration.
            this.deviceManager.put(device, device.getDeviceNumber());
        }
        vehicleId = device.getMonitorInfo().getMonitorId();
        // deviceId is added to desc so answers forwarded in the default branch carry it.
        desc.put("deviceId", device.getDeviceId());
        JSONObject data = rMsg.getJSONObject("data");//data
        switch (msgID) {
            // Each ID group decodes msgBody into a different type: AlarmConfiguration (status
            // "0"), GvGpsInfo (status taken from the body) or GvLBSInfo (a single LBS-only point).
            // Unlisted IDs produce no position; they go to the web clients as answers and through
            // heartbeat and ack handling.
            case 4147:
            case 4148:
            case 4149:
            case 4150:
            case 4151:
            case 4152:
            case 4153:
            case 4160:
            case 4161:
            case 4162:
                AlarmConfiguration configuration = data.getObject("msgBody", AlarmConfiguration.class);
                List<GvLocationMsgBody> positions = this.getLocation(rMsg, configuration.getPositions(), configuration.getMileage(), configuration.getCsqrssi(), vehicleId, device.getDeviceNumber(), "0");
                this.position(positions, device);
                break;
            case 4163:
            case 4164:
            case 4166:
            case 4197:
            case 4212:
            case 4387:
            case 4388:
                GvGpsInfo gpsInfo = data.getObject("msgBody", GvGpsInfo.class);
                List<GvLocationMsgBody> positions2 = this.getLocation(rMsg, gpsInfo.getPositions(), gpsInfo.getMileage(), gpsInfo.getCsqrssi(), vehicleId, device.getDeviceNumber(),gpsInfo.getDeviceStatus());
                this.position(positions2, device);
                break;
            case 4210:
            case 4357:
                GvLBSInfo gvLBSInfo = data.getObject("msgBody", GvLBSInfo.class);
                List<GvLocationMsgBody> positions3 = this.getLocation(gvLBSInfo, vehicleId, device.getDeviceNumber());
                position(positions3, device);
                break;
            default:
                webClientManager.sendAckMsgToWeb(device.getDeviceId(), msgID, rMsg);
                break;
        }
        // Heartbeats (ID 4216) never refresh lastTime; only other messages do. A heartbeat
        // arriving more than heartTimeSeconds after the last such message updates the cached
        // status through updateHeartNoLocate and pushes it to the web. Any exception there is
        // swallowed.
        if (msgID == 4216 || device == null) {
            try {
                Long lastTime = device.getLastTime();
                Long time = System.currentTimeMillis() - lastTime;
                if (time > heartTimeSeconds * 1000) {
                    JSONObject info = redisCacheUtil.updateHeartNoLocate(device.getMonitorInfo(), "2");
                    if (info != null) {
                        WebClientManager.sendStatusMsgToWeb(info, device.getDeviceId());
                    }
                }
            } catch (Exception e) {
                ;
            }
        } else {
            device.setLastTime(System.currentTimeMillis());
        }

        // The reply is built from the raw message, not the envelope, because its head string alone
        // decides; a null reply means nothing is written.
        JSONObject ackMsg = this.BuildMessage((JSONObject) msg);
        if (null != ackMsg){
            ctx.writeAndFlush(ackMsg);
        }

    }

    /**
     * Only the head "+ACK:GTHBD" produces a response, built by HeartbeatInformationSACK; every
     * other head returns null.
     */
    public JSONObject BuildMessage(JSONObject message) {
        String msgID = message.getString("head");
        switch (msgID) {
            case "+ACK:GTHBD":
                HeartbeatInformationSACK heartbeatInformationSACK = new HeartbeatInformationSACK();
                return heartbeatInformationSACK.toSackResponse(message);
            default:
                break;
        }
        return null;
    }

    /**
     * LBS-only reports become one point with fixed values: altitude and alarm "0", empty
     * direction, mileage "1.0", speed "0.0" and status "0". The upload time is the server clock,
     * while the report's own send time goes to time.
     */
    private List<GvLocationMsgBody> getLocation(GvLBSInfo gpsInfo, String vehicleId, String deviceNumber) {
        List<GvLocationMsgBody> list = new ArrayList<>();
        GvLocationMsgBody pb = new GvLocationMsgBody();
        pb.setAltitude("0");
        pb.setAlarm("0");
        pb.setDirection("");
        JSONObject json = this.LBSToPosition(deviceNumber, gpsInfo.getLbs(), gpsInfo.getCsqrssi());
        // When no cell is usable the coordinates stay unset, and handlePosition later replaces
        // them with "0". Found coordinates are rounded through NumberUtil.round.
        if (json != null) {
            Double latitude = NumberUtil.round(json.getDouble("latitude"));
            Double longitude = NumberUtil.round(json.getDouble("longitude"));
            pb.setLatitude(latitude.toString());
            pb.setLongitude(longitude.toString());
            pb.setOriginalLatitude(latitude.toString());
            pb.setOriginalLongitude(longitude.toString());
            pb.setSignalStrength(json.getString("signalStrength"));
        }
        pb.setMileage("1.0");
        pb.setSpeed("0.0");
        // yyMMddHHmmss gives twelve digits, two for each field from year to second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        pb.setUploadTime(sdf.format(new Date()));
        pb.setTime(gpsInfo.getSendTime());
        pb.setStatus("0");
        pb.setVehicleId(vehicleId);
        pb.setUniqueID(gpsInfo.getUniqueID());
        pb.setLocationType(ProtocolConstants.BOXED_2.toString());
        list.add(pb);
        return list;
    }


    private JSONObject LBSToPosition(String deviceNumber, List<GpsGvLBS> lbsList, String csqrssi) {
        // Only cells with a non-empty MCC are kept. MCC is parsed as decimal, while MNC, LAC and
        // cell ID are parsed as hex.
        List<LBSInfo> lbsInfos = new ArrayList<LBSInfo>();
        int signalStrength = 0;
        for (GpsGvLBS lbs : lbsList) {
            if (lbs.getMcc() != null && !"".equals(lbs.getMcc())) {
                LBSInfo info = new LBSInfo();
                info.setCountryCode(Integer.valueOf(lbs.getMcc()));
                info.setMnc(HexUtil.hexToInt(lbs.getMnc()));
                info.setAreaCode(HexUtil.hexToInt(lbs.getLac()));
                info.setCellId(HexUtil.hexToInt(lbs.getCellid()));
                // Every cell receives the same csqrssi value, so the running maximum just tracks
                // it; with an empty csqrssi the strength stays 0.
                if (csqrssi != null && !"".equals(csqrssi)) {
                    info.setSignalStrength(HexUtil.hexToInt(csqrssi));
                    if (signalStrength <= info.getSignalStrength()) {
                        signalStrength = info.getSignalStrength();
                    }
                }
                lbsInfos.add(info);
            }
        }
        // Returning null skips the GouldUtil request when no cell qualifies, and callers then keep
        // their existing coordinates.
        if (lbsInfos.size() == 0) {
            return null;
        }
        JSONObject result = this.gouldUtil.LBSToPosition(deviceNumber, lbsInfos);
        // The lookup result is extended with the location type and signal strength that callers
        // copy into the point.
        result.put("locationType", ProtocolConstants.BOXED_2);
        result.put("signalStrength", signalStrength);
        return result;
    }

    /**
     * 位置 轨迹数据处理
     *
     * @param positions ps
     * @param device    设备信息
     * @throws Exception
     */
    private void position(List<GvLocationMsgBody> positions, ProtocolDevice device) throws Exception {
        // Points are handled in list order, each producing one ZMQ message and one web message.
        for (GvLocationMsgBody body : positions) {
            this.handlePosition(body, device);
        }
    }

    private void handlePosition(GvLocationMsgBody info, ProtocolDevice device) throws Exception {
        // A missing coordinate zeroes all four coordinate values, so LocationInfoUtil always
        // receives numeric strings.
        if (StringUtils.isEmpty(info.getLongitude()) ||
                StringUtils.isEmpty(info.getLatitude())) {
            info.setLongitude("0");
            info.setLatitude("0");
            info.setOriginalLatitude("0");
            info.setOriginalLongitude("0");
        }
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(512);
        // The head reuses the device's current serial number; nothing here increments it.
        head.setMsgSN(device.getMsgSn());
        LocationInfo position = LocationInfoUtil.getGVLocation(info, device);
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, position.getOriginalLongitude(), position.getOriginalLatitude());
        // The storm record is queued before the web push.
        zmqQueue.sendMsg(msgUtil.buildLocationStromReply(head.getMsgSN(), locationStromInfo));
        webClientManager.sendLocationToWeb(device.getDeviceId(), position, head, null);
    }

    private List<GvLocationMsgBody> getLocation(JSONObject msg, List<GpsGvPosition> positions, String mileage, String csqrssi, String vehicleId, String deviceNumber, String deviceStatus) {
        List<GvLocationMsgBody> lists = new ArrayList<>();
        for (GpsGvPosition gpsPosition : positions) {
            // Each GpsGvPosition is updated in place and added to the list, so the parsed body's
            // positions carry the same changes.
            GvLocationMsgBody pb = gpsPosition;
            pb.setAlarm("0");
            // A GPS accuracy of "0" marks the point as type "2" and tries the cell-tower lookup.
            // Unlike the LBS-only path, these coordinates are not rounded, and a failed lookup
            // keeps the reported ones.
            if ("0".equals(gpsPosition.getGpsAccuracy())) {
                pb.setLocationType("2");
                JSONObject json = this.LBSToPosition(deviceNumber, gpsPosition.getLbsList(), csqrssi);
                if (json != null) {
                    Double latitude = json.getDouble("latitude");
                    Double longitude = json.getDouble("longitude");
                    pb.setLatitude(latitude.toString());
                    pb.setLongitude(longitude.toString());
                    pb.setLocationType(ProtocolConstants.BOXED_2.toString());
                    pb.setOriginalLatitude(latitude.toString());
                    pb.setOriginalLongitude(longitude.toString());
                    pb.setSignalStrength(json.getString("signalStrength"));
                }
            }
            // One mileage value applies to every point of the message. It is set only when present
            // and is passed through NumberUtil.round with 3 places.
            if (mileage != null && !"".equals(mileage)) { // 里程数值
                Double mailageDouble = Double.parseDouble(mileage);
                pb.setMileage(NumberUtil.round(mailageDouble, 3).toString());
            }
            // A missing speed becomes 0.0, so the stored speed is never empty.
            Double speed = 0.0;
            if (gpsPosition.getSpeed() != null && !"".equals(gpsPosition.getSpeed())) {
                speed = Double.parseDouble(gpsPosition.getSpeed());
            }
            pb.setSpeed(NumberUtil.round(speed, 3).toString());
            // The caller supplies the status: "0" for the alarm-configuration group, or the body's
            // device status for the GPS group.
            pb.setStatus(deviceStatus);
            pb.setVehicleId(vehicleId);
            lists.add(pb);
        }
        return lists;
    }
    public JSONObject getJsonResult(Object o) {
        // Builds {desc: {msgID, type "GV", deviceNo, sysTime}, data: {msgHead: {head}, msgBody:
        // parm}}. parm is inserted as is, so bodies decoded from data.msgBody read the original
        // object's fields.
        int msgID = ((JSONObject) o).getInteger("msgID");
        JSONObject json = ((JSONObject) o).getJSONObject("parm");
        String topic = json.getString("uniqueID");
        String head = ((JSONObject) o).getString("head");
        JSONObject msg = new JSONObject();
        JSONObject desc = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject msghead = new JSONObject();
        msghead.put("head", head);
        desc.put("msgID", msgID);
        desc.put("type", "GV");
        desc.put("deviceNo", topic);
        desc.put("sysTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.put("msgHead", msghead);
        data.put("msgBody", json);
        msg.put("desc", desc);
        msg.put("data", data);
        return msg;
    }
}
