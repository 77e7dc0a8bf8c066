/*
 * Tracks connected web clients and routes messages to them by subscription key. putChannel
 * registers a connection: it stores a WebClient in clientMap under the channel's remote address
 * and maps the client id to that address in addressMap. Subscriptions map a key to a set of client
 * ids; the key is built from a prefix such as "1_" or "2_", an optional message id and a device
 * id. sendMsg builds the key, then resolves each subscribed id through addressMap and clientMap
 * and writes to that client; the "0_" prefix goes to every client instead. removeClient and
 * cacheUselessClear drop closed connections from both maps.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.component.RedisCacheUtil;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.Message;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.util.MessageBuilder;
import com.zw.protocol.util.TimeUtil;
import com.zw.protocol.web.entity.WebClient;

import io.netty.channel.Channel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WebClientManager extends Manager {
    private static final Logger log = Logger.getLogger(com.zw.handle.WebClientManager.class);

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Autowired
    private MessageBuilder msgUtil;

    /**
     * Keyed by the remote address string exactly as putChannel reads it from the channel.
     */
    private static Map<String, WebClient> clientMap;
    /**
     * Subscription key to client ids; the sets are concurrent key sets and stay in the map after
     * they become empty.
     */
    private static Map<String, Set<String>> subscriptionMap;
    /**
     * Client id to remote address; getClientList lists an id for as long as this entry remains.
     */
    private static Map<String, String> addressMap;

    /**
     * The maps are static but created here, so static senders only work once the Spring bean is
     * constructed, and a second instance would replace all three maps.
     */
    private WebClientManager() {
        clientMap = new ConcurrentHashMap<>();
        addressMap = new ConcurrentHashMap<>();
        subscriptionMap = new ConcurrentHashMap<>();
    }

    public void addSubscription(String key, String remoteAddress) {
        // A connection not registered through putChannel (0x0C07) is ignored.
        String clientId = clientMap.containsKey(remoteAddress) ? clientMap.get(remoteAddress).getClientId() : null;
        if (clientId == null) {
            return;
        }
        // computeIfAbsent creates the set atomically, and adding an id that is already present
        // leaves a single entry.
        subscriptionMap.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet())
                .add(clientId);
    }

    /**
     * Applies the single-key version to each key, so an unregistered address adds nothing for any
     * key.
     */
    public void addSubscription(Set<String> keys, String remoteAddress) {
        for(String str: keys){
            this.addSubscription(str, remoteAddress);
        }
    }

    public void removeSubscription(Set<String> keys, String remoteAddress) {
        for(String str: keys){
            this.removeSubscription(str, remoteAddress);
        }
    }

    /**
     * Removes only this connection's id from the key's set; an unknown address or key does
     * nothing, and an emptied set stays in subscriptionMap.
     */
    public void removeSubscription(String key, String remoteAddress) {
        String clientId = clientMap.containsKey(remoteAddress) ? clientMap.get(remoteAddress).getClientId() : null;
        if (clientId == null) {
            return;
        }
        Set<String> clientIds = subscriptionMap.get(key);
        if (clientIds == null) {
            return;
        }
        clientIds.remove(clientId);
    }

    /**
     * Builds one JSON object per registered id with its address. connectionTime and alive are
     * added only while that address still has a client, so a stale id shows just id and address.
     */
    public JSONArray getClientList() {
        JSONArray array = new JSONArray();
        JSONObject json = null;
        String address= null;
        WebClient client = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for(String id : addressMap.keySet()) {
            json = new JSONObject();
            json.put("id", id);
            address = addressMap.get(id);
            json.put("address", address);
            client = clientMap.get(address);
            if(client != null){
                client = clientMap.get(address);
                json.put("connectionTime", dateFormat.format(client.getConnectionTime()));
                json.put("alive", client.getConnection().isActive());
            }
            array.add(json);
        }
        return array;
    }

    /**
     * Locks on the class object, which is the same monitor that the static synchronized
     * removeClient uses, so registration and removal never interleave.
     */
    public WebClient putChannel(String id, Channel channel) {
        synchronized (WebClientManager.class) {
            WebClient client = null;
            String address = channel.remoteAddress().toString();
            // A reconnect from the same address reuses the existing WebClient and keeps its first
            // connectionTime; only the id and the channel are replaced.
            if (clientMap.containsKey(address)) {
                client = clientMap.get(address);
            } else {
                client = new WebClient();
                client.setAddress(address);
                client.setConnectionTime(new Date());
                clientMap.put(address, client);
            }
            // Registering an id from a new address overwrites its mapping, while the old address's
            // client stays in clientMap until it is removed.
            addressMap.put(id, address);
            client.setClientId(id);
            client.setConnection(channel);
            return client;
        }
    }

    /**
     * Returns the removed client, or null when the address was not registered.
     */
    public static synchronized WebClient removeClient(String address) {
        WebClient client = null;
        if (clientMap.containsKey(address)) {
            client = clientMap.get(address);
            clientMap.remove(address);
            // The id stays when it was registered again from another address meanwhile.
            addressMap.remove(client.getClientId(), address);
        }
        return client;
    }

    public void sendLocationToWeb(String deviceId, LocationInfo locationInfo, T808MsgHead t808MsgHead) {
        sendLocationToWeb(deviceId, locationInfo,t808MsgHead,true);
    }
    /**
     * Drops stale reports and builds the forwarded Message. It pushes the Message to subscribers
     * of "1_" plus deviceId unless isSendWeb is false, then broadcasts any vehicle status JSON
     * derived from it. Every exception is logged, not thrown.
     */
    public void sendLocationToWeb(String deviceId, LocationInfo locationInfo, T808MsgHead t808MsgHead,Boolean isSendWeb) {
        try {
            long sysTime = System.currentTimeMillis();
            long gpsTime = 0;
            try {
                // If the GPS time cannot be parsed, gpsTime stays 0, so for protocol types "0" and
                // "1" the age check below counts the report as stale and drops it.
                gpsTime = TimeUtil.parseGpsTime(locationInfo.getGpsTime());
            } catch (Exception e) { }
            boolean isT808 = false;
            if ("0".equals(locationInfo.getProtocolType()) || "1".equals(locationInfo.getProtocolType())) {
                isT808 = true;
            }
            // The limit is 2.5 * 60 * 1000 = 150000 ms: a report 200000 ms old is dropped, while
            // one 100000 ms old goes on. Other protocol types are never filtered.
            if (isT808 && (sysTime - gpsTime) > (2.5 * 60 * 1000)) {
                // 过滤超过2.5分钟的补报位置
                return;
            }
            // 构建转发消息+t808
            Message message =  msgUtil.buildLocationMessage(locationInfo,t808MsgHead);

            // null counts as true, matching the three-argument overload.
            if(isSendWeb==null || isSendWeb) {
                sendOtherMsgToWeb(deviceId, message);
            }

            JSONObject jsonObject =  redisCacheUtil.parseVehicleStatusInfo(message);
            if(jsonObject != null){
                // The status JSON goes out under the "0_" prefix, so it reaches every registered
                // client rather than only this device's subscribers.
                this.sendStatusMsgToWeb(jsonObject,deviceId);
            }
        } catch (Exception ex) {
            log.error("位置信息转换异常:" + ex.getMessage(), ex);
        }
    }
    
    public static void sendOtherMsgToWeb(String deviceId,Object msg){
        sendMsg("1_",null,deviceId,msg);
    }

    /**
     * Reads the device's alarm settings as a JSON object keyed by alarm type and intersects its
     * keys with the incoming alarms; settings {A,B} and alarms {B,C} give {B}. An empty string or
     * one containing "NO" returns before any parsing.
     */
    public void sendAlarmMsgToWeb(String deviceId,Set<String> alarms, Object msg) {
        String str = deviceManager.getMonitorAlarmSet(deviceId);
        if (StringUtils.isEmpty(str)||str.contains("NO")) {
            log.debug("["+deviceId+"]>报警客服端订阅列表信息为空,无法推送");
            return;
        }

        JSONObject value = JSON.parseObject(str);
        if(value==null || value.isEmpty()){
            log.debug("["+deviceId+"]>报警客服端订阅列表信息为空,无法推送");
            return;
        }
        Set<String> subscribes = value.keySet();
        // 求两个报警列表的交集获得本次需要推送的客服端列表
        Set<String> subtract = new HashSet<>(subscribes);
        subtract.retainAll(alarms);
        // 对报警详细信息进行加工 增加二期推送的客服端列表信息map
        sendAlarmMsg(msg,subtract,deviceId);
    }
    /**
     * 向单个订阅终端发送消息
     * @param clientId
     * @param msg
     */
    private static void sendMsgToClient(String clientId,Object msg){
        // An id with no address, or an address with no client, is skipped silently, so one
        // disconnected subscriber does not stop delivery to the rest.
        String address = addressMap.get(clientId);
        if(address == null) {
            return;
        }
        WebClient client = clientMap.get(address);
        if (client == null) {
            return;
        }

        client.writeAndFlush(msg);
    }


    /**
     * 验证推送平台报警类型
     * @param deviceId 设备id
     * @param alarms  报警列表
     * @return
     */
    public JSONObject checkPushWebAlarmType(String deviceId,Set<String> alarms) {
        // All three fields default to empty strings and handleAlarm overwrites them; both branches
        // return the same object.
        String str = deviceManager.getMonitorAlarmSet(deviceId);
        JSONObject respJson = new JSONObject();
        respJson.put("alarmSet","");
        respJson.put("pushAlarmSet","");
        respJson.put("allPushAlarmSet","");
        if(handleAlarm(alarms, str, respJson)){
            return respJson;
        }
        return respJson;
    }

    /**
     * Sorts each alarm by the first element of its settings array. "2" goes to alarmSet only, "1"
     * goes to pushAlarmSet and allPushAlarmSet, and any other value or an alarm with no settings
     * goes to allPushAlarmSet. Each list ends with a comma, e.g. "A,B,". Returns true when there
     * are no settings; allPushAlarmSet then holds all alarms joined without a trailing comma.
     */
    private boolean handleAlarm(Set<String> alarms, String str, JSONObject respJson) {
        if (StringUtils.isEmpty(str)||str.contains("NO")) {
            respJson.put("alarmSet", "");
            respJson.put("pushAlarmSet", "");
            respJson.put("allPushAlarmSet", StringUtils.join(alarms, ","));
            return true;
        }
        JSONObject value = new JSONObject();
        if(StringUtils.isNotEmpty(str)){
            value = JSON.parseObject(str);
        }
        if(value==null || value.isEmpty()){
            respJson.put("alarmSet","");
            respJson.put("pushAlarmSet","");
            respJson.put("allPushAlarmSet",StringUtils.join(alarms,","));
            return true;
        }
        StringBuilder alarmSet = new StringBuilder();
        StringBuilder pushAlarmSet = new StringBuilder();
        StringBuilder allPushAlarmSet = new StringBuilder();
        String type="0";
        for (String alarm : alarms) {
            if (!value.containsKey(alarm)) {
                // 存在但未订阅前统一走一期
                allPushAlarmSet.append(alarm).append(",");
                continue;
            }
            JSONArray strings = value.getJSONArray(alarm);
            // Each configured alarm must map to a non-empty array, because get(0) on an empty
            // array throws.
            type =  strings.get(0).toString();
            switch (type) {
                case "2":{
                    alarmSet.append(alarm).append(",");
                }break;
                case "1": {
                    pushAlarmSet.append(alarm).append(",");
                    allPushAlarmSet.append(alarm).append(",");
                }break;
                default:{
                    allPushAlarmSet.append(alarm).append(",");
                }break;
            }
        }
        respJson.put("alarmSet",alarmSet.toString());
        respJson.put("pushAlarmSet",pushAlarmSet.toString());
        respJson.put("allPushAlarmSet",allPushAlarmSet.toString());
        return false;
    }


    /**
     * Changes only a Message that wraps a T808Message: the three alarm lists computed for the
     * intersected alarms are written into its LocationInfo in place. The body is cast to
     * LocationInfo, so any other body type throws ClassCastException.
     */
    private void sendAlarmMsg(Object msg,Set<String> str,String deviceId) {

        if(msg instanceof Message){
            Message message =(Message) msg;
            if(message.getData() instanceof T808Message){

                T808Message t808Message = (T808Message) message.getData();
                LocationInfo locationInfo = (LocationInfo) t808Message.getMsgBody();

                JSONObject alarmJson = checkPushWebAlarmType(deviceId,str);
                String alarmSet = alarmJson.getString("alarmSet");
                String pushAlarmSet = alarmJson.getString("pushAlarmSet");
                String allPushAlarmSet = alarmJson.getString("allPushAlarmSet");
                locationInfo.setGlobalAlarmSet(alarmSet);
                locationInfo.setPushAlarmSet(pushAlarmSet);
                locationInfo.setAllPushAlarmSet(allPushAlarmSet);
                t808Message.setMsgBody(locationInfo);
                message.setData(t808Message);
            }

        }
    }

    private void allowAlarmMsg(Set<String> subtract,JSONObject value,Object msg) {
        if (subtract.isEmpty()) {
            return;
        }
        JSONArray addressArray = new JSONArray();
        for (String key : subtract) {
            addressArray.addAll(value.getJSONArray(key));
        }
        if (addressArray.isEmpty()) {
            return;
        }
        for(int i=0,m=addressArray.size(); i<m ;i++){
            if(addressMap.containsKey(addressArray.getString(i))){
                String address = addressMap.get(addressArray.getString(i));
                if(clientMap.containsKey(address)){
                    clientMap.get(address).writeAndFlush(msg);
                    log.debug("向客户端["+addressArray.getString(i)+"]>推送消息："+JSON.toJSONString(msg));
                }
            }
        }
    }

    /**
     * 向客户端发送消息
     * @param prefix
     * @param msgId
     * @param deviceId
     * @param msg
     */
    private static void sendMsg(String prefix, Integer msgId, String deviceId, Object msg) {
        // The key is the prefix, then the message id plus "_", then the device id, skipping null
        // parts: prefix "2_", id 512 and device "d1" give "2_512_d1".
        String key = prefix==null ? "":prefix;
        key+= msgId == null ? "" : msgId + "_";
        key+= deviceId == null ? "" : deviceId;
        // The "0_" prefix bypasses subscriptions and writes to every registered client.
        if(Objects.equals(prefix, "0_")){
            sendMsgToAll(msg);
        } else {
            // A key that nobody has subscribed to sends nothing.
            Set<String> clientIds = subscriptionMap.get(key);
            if (clientIds == null) {
                return;
            }
            if(clientIds==null){
                clientIds = new HashSet<>();
            }
            if(clientIds==null){
                return;
            }
            for(String clientId : clientIds) {
                sendMsgToClient(clientId,msg);
            }
        }
    }

    /**
     * 应答表信息推送
     * @param deviceId 设备id
     * @param msg 平台消息
     * @param msgID 终端应答消息id
     */
    public void sendAckMsgToWeb(String deviceId,Integer msgID, Object msg) {
        sendMsg("2_",msgID,deviceId,msg);
    }

    /**
     * 转发车辆的状态信息
     * @param msg
     * @param deviceId
     */
    public static void sendStatusMsgToWeb(Object msg,String deviceId) {
        // Because of the "0_" prefix, deviceId does not limit who receives the message.
        sendMsg("0_",null,deviceId,msg);
    }
    
    /**
     * T809测试数据推送
     * @param msg
     */
    public static void sendCheckT809MsgToWeb(Object msg){
        // Writes to every client in clientMap, regardless of subscriptions or whether its channel
        // is still active.
        for (WebClient client : clientMap.values()) {
            client.writeAndFlush(msg);
        }
    }

    /**
     * 推送所有在线客户端
     * @param msg
     */
    public static void sendMsgToAll(Object msg){
        for (WebClient client : clientMap.values()) {
            client.writeAndFlush(msg);
        }
    }

    @Override
    public void cacheUselessClear() {
        // Removing entries while iterating a ConcurrentHashMap view does not throw.
        for(WebClient client : clientMap.values()) {
            // removeClient also drops the id mapping, but only while the id still points at this
            // address.
            if (!client.getConnection().isActive()) {
                removeClient(client.getAddress());
            }
        }
    }

}
