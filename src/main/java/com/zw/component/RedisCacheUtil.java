/*
 * Turns incoming location and heartbeat messages into a per-monitor status record, keeps that
 * record cached, and builds a JSON push message when the status changes. parseVehicleStatusInfo
 * derives a status code from alarm bits, status bits and speed, may queue the position for
 * caching, then calls updateVehicleStatus. That method compares against the record DeviceManager
 * holds, writes through RedisQueue and back to DeviceManager, and returns a message only for a new
 * record or a changed status, otherwise null. Separate methods keep per-protocol, per-center
 * location counters in the standby Redis database and list them.
 */
package com.zw.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.ClientVehicleInfo;
import com.zw.common.Converter;
import com.zw.common.PublicVariable;
import com.zw.common.VehicleStatus;
import com.zw.domain.MonitorInfo;
import com.zw.domain.MonitorStateInfo;
import com.zw.domain.RedisBean;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.MsgDesc;
import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.queue.RedisQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisCacheUtil {

    private static final Logger log = Logger.getLogger(RedisCacheUtil.class);

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(RedisCacheUtil.class);

    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private RedisQueue redisQueue;

    @Autowired
    private DeviceManager deviceManager;



    /**
     * Round-trips the message data through JSON to read it as T808Message, then its body as
     * LocationInfo. A null status or alarm value throws NullPointerException when unboxed below.
     */
    public JSONObject parseVehicleStatusInfo(Message message) throws Exception {
        T808Message t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
        LocationInfo gpsInfo = JSON.parseObject(JSON.toJSONString(t808Message.getMsgBody()), LocationInfo.class);
        Long vehicleStatusInfo = gpsInfo.getStatus();//定位状态
        Long vehicleAlarmInfo = gpsInfo.getAlarm();//报警状态
        Double gpsspeed  = gpsInfo.getGpsSpeed();//速度
        String alarmState = "";
        // With alarm 0, alarmState stays empty and can never match "1".
        if(vehicleAlarmInfo != 0){
            alarmState = getStatusBinary(vehicleAlarmInfo);//报警状态
        }
        Integer vehicleStatus = VehicleStatus.NOT_LOCATE;
        String positionState = getStatusBinary(vehicleStatusInfo);
        // The first matching branch wins. Examples: status 0 with alarm 0 gives NOT_LOCATE, and
        // alarm 2 (binary "10") gives OVER_SPEED. Alarm 4 ("100") gives ALARM, while status 2 with
        // alarm 0 gives ONLINE at speed 0.5 and ONLINE_RUN at speed 30. A negative alarm with
        // empty alarm sets matches nothing and keeps NOT_LOCATE.
        if("0".equals(positionState) && vehicleAlarmInfo < 1){//定位状态为0：未定位
            vehicleStatus = VehicleStatus.NOT_LOCATE;
        }else if("1".equals(alarmState)){//超速状态：超速
            vehicleStatus = VehicleStatus.OVER_SPEED;
        }else if(vehicleAlarmInfo > 0 && !"1".equals(alarmState) || StringUtils.isNotEmpty(gpsInfo.getGlobalAlarmSet()) || StringUtils.isNotEmpty(gpsInfo.getPushAlarmSet())){
            vehicleStatus = VehicleStatus.ALARM;//除了超速外的报警：报警
        }else if(vehicleAlarmInfo == 0 && gpsspeed < 1.0){
            vehicleStatus = VehicleStatus.ONLINE;//在线
        }else if(vehicleAlarmInfo == 0){
            vehicleStatus = VehicleStatus.ONLINE_RUN;//在线行驶
        }

        //过滤指定协议下的不进行redis缓存
        if(!"0".equals(gpsInfo.getProtocolType()) && !"1".equals(gpsInfo.getProtocolType())){
            // This replaces message's data with an alarm-stripped T808Message, so the message is
            // altered for any later reader.
            cacheLoaction(message);
        }

        // Only id, name and type are set, so the push message built from this monitor gets its
        // device number from whatever MonitorInfo holds by default.
        MonitorInfo monitorInfo = new MonitorInfo();
        monitorInfo.setMonitorId(message.getDesc().getMonitorId());
        monitorInfo.setMonitorName(message.getDesc().getMonitorName());
        monitorInfo.setMonitorType(message.getDesc().getMonitorType());

        return updateVehicleStatus(vehicleStatus,monitorInfo,gpsspeed,gpsInfo.getProtocolType());


    }

    /**
     * Returns the second-lowest bit as "0" or "1", padding one-digit strings first so the
     * substring is valid. For example, 6 gives "110" and substring(1,2) is "1", while 1 gives
     * "0001" and returns "0".
     */
    private String getStatusBinary(Long vehicleStatusInfo){
        String binary = Long.toBinaryString(vehicleStatusInfo);
        if("1".equals(binary)){
            binary = "0001";
        }else if("0".equals(binary)){
            binary = "0000";
        }
        return binary.substring(binary.length()-2,binary.length()-1);
    }

    /**
     * 心跳更新终端、车辆状态
     */
    public JSONObject updateHeartNoLocate(MonitorInfo monitorInfo, String protocolType) {
        // Heartbeats always report speed 0 with status HEART.
        double gpsSpeed = 0;
        return updateVehicleStatus(VehicleStatus.HEART, monitorInfo,gpsSpeed,protocolType);
    }

    /**
     * 更新终端、车辆状态公用方法
     *
     * @param vehicleStatus 车辆状态
     */
    public JSONObject updateVehicleStatus(int vehicleStatus, MonitorInfo monitor, double gpsSpeed, String protocolType) {
        List<ClientVehicleInfo> clientVehicleList = new ArrayList<>();
        // Monitor id "42" gives the key "42-vehiclestatus".
        String statusKey = monitor.getMonitorId() + "-" + PublicVariable.VEHICLE_STATUS_KEYWORDS;
        // The previous record is read from DeviceManager's copy, not from Redis directly.
        String statusInfo = deviceManager.getMonitorStatus(statusKey);
        if(StringUtils.isNotEmpty(statusInfo) && StringUtils.isNotBlank(statusInfo)){
            ClientVehicleInfo clientVehicleInfo = JSON.parseObject(statusInfo, ClientVehicleInfo.class);

            //只更新车辆的速度、品牌、定位时间、监控对象类型、协议类型，车辆状态更新需加入对比校验
            clientVehicleInfo.setSpeed(String.valueOf(gpsSpeed));
            clientVehicleInfo.setBrand(monitor.getMonitorName());
            clientVehicleInfo.setMonitorType(monitor.getMonitorType());
            clientVehicleInfo.setDeviceType(protocolType);
            clientVehicleInfo.setLatestGpsDate(new Date());
            boolean isSaveStatus = false;//监控对象状态是否需要改变
            // Integer.equals compares against the boxed int; a cached record with a null
            // vehicleStatus throws here.
            if(!clientVehicleInfo.getVehicleStatus().equals(vehicleStatus)){
                isSaveStatus = true;
                // A change resets lastMonitorTime, so the 30-minute check below cannot fire in the
                // same call.
                clientVehicleInfo.setLastMonitorTime(System.currentTimeMillis());
                clientVehicleInfo.setVehicleStatus(vehicleStatus);
            }else if(clientVehicleInfo.getVehicleStatus() != vehicleStatus){
                isSaveStatus = true;
                clientVehicleInfo.setLastMonitorTime(System.currentTimeMillis());
                clientVehicleInfo.setVehicleStatus(vehicleStatus);
            }
            // A record written 31 minutes ago gives 1,860,000 > 1,800,000, so it is rewritten and
            // its expiry refreshed even without a status change, but no message is returned.
            Long lastTime = System.currentTimeMillis() - clientVehicleInfo.getLastMonitorTime();
            if(lastTime > VehicleStatus.UPDATE_MONITOR_INVALID_TIME){//必须30分钟更新一下数据时间
                updateMonitorStatus(statusKey,clientVehicleInfo);
            }
            // A changed status is pushed with type 30583, and a newly created record below uses
            // 34952.
            if(isSaveStatus){//状态改变进行缓存更新并发送
                updateMonitorStatus(statusKey,clientVehicleInfo);
                clientVehicleList.add(clientVehicleInfo);
                return webSocketMessageEncapsulation(clientVehicleList, 30583, monitor);
            }else {
                //缓存对象存在且状态未改变则不进行发送
                return null;
            }

        }else{
            //缓存对象不存在则进行更新缓存，新增一个ClientVehicleInfo对象,组织数据发送
            ClientVehicleInfo clientVehicleInfo = new ClientVehicleInfo();
            clientVehicleInfo.setVehicleId(monitor.getMonitorId());
            clientVehicleInfo.setVehicleStatus(vehicleStatus);
            clientVehicleInfo.setSpeed(String.valueOf(gpsSpeed));
            clientVehicleInfo.setBrand(monitor.getMonitorName());
            clientVehicleInfo.setMonitorType(monitor.getMonitorType());
            clientVehicleInfo.setLatestGpsDate(new Date());
            clientVehicleInfo.setLastMonitorTime(System.currentTimeMillis());
            clientVehicleInfo.setDeviceType(protocolType);
            updateMonitorStatus(statusKey,clientVehicleInfo);
            clientVehicleList.add(clientVehicleInfo);
            return webSocketMessageEncapsulation(clientVehicleList, 34952, monitor);
        }
    }

    private void updateMonitorStatus(String statusKey,ClientVehicleInfo clientVehicleInfo){
        // The time is stamped before either serialization, so the Redis copy and the DeviceManager
        // copy carry the same lastMonitorTime.
        clientVehicleInfo.setLastMonitorTime(System.currentTimeMillis());//更新时间
        // Redis writes are queued for the RedisWorker thread started in ConfigStart. The value is
        // queued first and the expiry second, while DeviceManager is updated immediately.
        redisQueue.putRedisBean(new RedisBean(statusKey, JSON.toJSONString(clientVehicleInfo),PublicVariable.REDIS_DEFAULT_DATABASE));
        //当前缓存库存储对象状态和状态失效时间
        redisQueue.putRedisBean(new RedisBean(statusKey, VehicleStatus.MONITOR_INVALID_TIME, PublicVariable.REDIS_DEFAULT_DATABASE));
        deviceManager.putMonitorStatusMap(statusKey,JSON.toJSONString(clientVehicleInfo));
    }


    /**
     * 公用的WebSocket消息封装
     *
     * @param data 推送数据
     * @param messageType 消息类型
     */
    public JSONObject webSocketMessageEncapsulation(Object data, int messageType, MonitorInfo monitorInfo) {
        // Wraps data with a descriptor holding message type, current time and monitor identity,
        // then converts the bean to a fastjson JSONObject.
        MonitorStateInfo monitorStateInfo = new MonitorStateInfo();
        MsgDesc desc = new MsgDesc();
        desc.setMsgID(messageType);
        desc.setSysTime(Converter.toString(new Date()));
        desc.setDeviceNumber(monitorInfo.getDeviceNumber());
        desc.setMonitorId(monitorInfo.getMonitorId());
        desc.setMonitorName(monitorInfo.getMonitorName());
        monitorStateInfo.setDesc(desc);
        monitorStateInfo.setData(data);
        return (JSONObject) JSONObject.toJSON(monitorStateInfo);
    }

    /**
     * Reparses the data as LocationStromInfo and clears its alarm fields before storing, so the
     * cached position carries no alarm state.
     */
    public void cacheLoaction(Message message){
        T808Message t808Message = JSON.parseObject(JSON.toJSONString(message.getData()), T808Message.class);
        LocationStromInfo gpsInfo = JSON.parseObject(JSON.toJSONString(t808Message.getMsgBody()), LocationStromInfo.class);
        //仅缓存位置相关信息，不缓存报警等其他信息
        gpsInfo.setAlarm(0L);
        gpsInfo.setPushAlarmSet("");
        gpsInfo.setGlobalAlarmSet("");
        t808Message.setMsgBody(gpsInfo);
        message.setData(t808Message);
        String vehicleLocationInfo = JSON.toJSONString(message);
        // The key uses the monitor id from the message body's monitor info, not from
        // message.getDesc().
        String locationCachedKey = gpsInfo.getMonitorInfo().getMonitorId()+"-location";//位置缓存key以-location结尾
        redisQueue.putRedisBean(new RedisBean(locationCachedKey,vehicleLocationInfo,PublicVariable.REDIS_SEVEN_DATABASE));
    }

    /**
     * 各协议在线车辆统计
     * @param protocolType 协议类型
     * @param serverIp 服务器IP
     */
    public void addProtocolTypeLoncationCount(Integer protocolType,String serverIp,Integer centerId){

        // Protocol 1 with center 3 gives "1_3_location_count"; null arguments appear as "null" in
        // the key.
        String key = protocolType + "_" + centerId + "_location_count";
        JSONObject json = new JSONObject();
        // An existing counter keeps its beginTime, while a new one takes the current time and
        // count 0, so the first call stores count 1.
        if(redisHelper.isContainsKey(key,PublicVariable.REDIS_STANDBY_DATABASE)){
            json = JSONObject.parseObject(redisHelper.get(key,PublicVariable.REDIS_STANDBY_DATABASE));
        }else {
            json.put("beginTime",System.currentTimeMillis());
            json.put("count",0);
        }

        json.put("count",json.getInteger("count")+1);
        // These fields are overwritten on every call, so the stored serverIp is the last caller's.
        json.put("protocolType",protocolType);
        json.put("centerId",centerId);
        json.put("serverIp",serverIp);
        // The counter is written directly through RedisHelper rather than RedisQueue, so this
        // write happens in the caller's thread.
        redisHelper.setString(key,json.toJSONString(),PublicVariable.REDIS_STANDBY_DATABASE);
    }



    /**
     * 获取连接车辆的协议数据
     */
    public List<String> getProtocolTypeLoncationCount() {
        List<String> list = new ArrayList<>();
        // Matches exactly the key suffix used by addProtocolTypeLoncationCount in the standby
        // database.
        Set<String> keys = redisHelper.scanKeys("*_location_count", 1000,PublicVariable.REDIS_STANDBY_DATABASE);
        // A null or empty key set returns an empty list without calling getList.
        if (keys == null || keys.size() == 0) {
            return list;
        }
        // Each entry is the counter JSON string written by addProtocolTypeLoncationCount.
        list = redisHelper.getList(keys, PublicVariable.REDIS_STANDBY_DATABASE);
        return list;
    }

}
