/*
 * Keeps an in-memory registry of online devices in static concurrent maps that chain a channel's
 * remote address to a device key, the key to a device id, and the id to the Device. Further maps
 * index monitor info by name and plate color, and hold monitor status strings and alarm push
 * settings. put fills every link of the chain, and the getDeviceBy methods walk it from whichever
 * end they start. The three removal methods tear the links down and call removeDeviceStatus, which
 * drops status, notifies web clients and removes the name-color entry. Push settings are seeded in
 * the constructor, reloaded from Redis database 13 after injection, and fall back to merged
 * defaults per device.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.PublicVariable;
import com.zw.component.RedisHelper;
import com.zw.domain.MonitorInfo;
import com.zw.domain.RedisBean;
import com.zw.domain.device.Device;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

//在线设备管理类
@Component
public class DeviceManager extends Manager {
    private static final Logger log = Logger.getLogger(DeviceManager.class);

    /**
     * Last link of the lookup chain; getDeviceByChannel reaches it through channelMap and then
     * deviceKeyMap.
     */
    private static Map<String, Device> deviceIdMap;//<设备UUID, 设备实体>
    /**
     * put writes an entry only when the channel reports a remote address, so a device registered
     * without one can't be found or removed by channel.
     */
    private static Map<String, String> channelMap;//<通道地址, 设备唯一标识>
    private static Map<String, String> deviceKeyMap;//<设备唯一标识, 设备UUID>
    /**
     * Key is monitor name and plate color joined by an underscore, the same format built in put,
     * removeDeviceStatus and getMonitorByNameAndColor.
     */
    private static Map<String, MonitorInfo> monitorNameColorMap;//<车牌_车牌颜色, 监控对象信息>

    /**
     * Keys follow the form monitorId-vehiclestatus, as built in removeDeviceStatus; the map's size
     * is reported as runCount.
     */
    private static Map<String, String> monitorStatusMap;//<监控对象ID-vehiclestatus, 状态>
    /**
     * Values are JSON strings. Per-device keys are "3_" plus the device id, and default_push and
     * defaultVideo_push serve as fallbacks.
     */
    private static Map<String, String> monitorAlarmMap;//<3_设备ID 或默认键, 需要推送的报警字段JSON>

    @Autowired
    private RedisHelper redisHelper;
    @Autowired
    private RedisQueue redisQueue;
    @Autowired
    private MessageBuilder msgUtil;

    /**
     * Creates the shared maps and seeds default_push, so getMonitorAlarmSet has a fallback even
     * when Redis supplies nothing.
     */
    private DeviceManager() {
        deviceIdMap = new ConcurrentHashMap<String, Device>();
        channelMap = new ConcurrentHashMap<String, String>();
        deviceKeyMap = new ConcurrentHashMap<String, String>();
        monitorStatusMap = new ConcurrentHashMap<String, String>();
        monitorNameColorMap = new ConcurrentHashMap<>();
        monitorAlarmMap = new ConcurrentHashMap<String, String>();
        // initDeviceDataMap can replace this value when Redis holds a parsable default_push entry.
        monitorAlarmMap.put("default_push", "{\"6511\": [1],\"6632\": [1],\"6631\": [1],\"12715\": [1],\"12716\": [1],\"12713\": [1],\"12714\": [1],\"12719\": [1],\"12717\": [1],\"12718\": [1],\"6622\": [1],\"12711\": [1],\"12712\": [1],\"7211\": [1],\"6641\": [1],\"13011\": [1],\"7212\": [1],\"13012\": [1],\"6522\": [1],\"6521\": [1],\"6642\": [1],\"0\": [1],\"12726\": [1],\"1\": [1],\"2\": [1],\"12724\": [1],\"124\": [1],\"12725\": [1],\"128\": [1],\"129\": [1],\"6512\": [1],\"13013\": [1],\"12722\": [1],\"12723\": [1],\"20\": [1],\"12720\": [1],\"21\": [1],\"12721\": [1],\"23\": [1],\"6531\": [1],\"27\": [1],\"6532\": [1],\"131\": [1],\"12539\": [1],\"12537\": [1],\"12538\": [1],\"12531\": [1],\"12532\": [1],\"12530\": [1],\"12535\": [1],\"12536\": [1],\"12533\": [1],\"12534\": [1],\"7112\": [1],\"7111\": [1],\"6542\": [1],\"6541\": [1],\"7113\": [1],\"12542\": [1],\"6812\": [1],\"12540\": [1],\"6811\": [1],\"12541\": [1],\"6551\": [1],\"6552\": [1],\"2111\": [1],\"12638\": [1],\"12517\": [1],\"12639\": [1],\"12518\": [1],\"12515\": [1],\"12636\": [1],\"12516\": [1],\"12637\": [1],\"12519\": [1],\"6821\": [1],\"12630\": [1],\"12631\": [1],\"6822\": [1],\"12634\": [1],\"12513\": [1],\"12514\": [1],\"12635\": [1],\"12511\": [1],\"12632\": [1],\"12512\": [1],\"12633\": [1],\"12528\": [1],\"12529\": [1],\"12526\": [1],\"12527\": [1],\"2112\": [1],\"12520\": [1],\"12641\": [1],\"12642\": [1],\"12521\": [1],\"12640\": [1],\"12524\": [1],\"12525\": [1],\"12522\": [1],\"12523\": [1],\"67\": [1],\"69\": [1],\"2012\": [1],\"2011\": [1],\"12616\": [1],\"12617\": [1],\"12614\": [1],\"12615\": [1],\"12618\": [1],\"12619\": [1],\"70\": [1],\"12612\": [1],\"74\": [1],\"12613\": [1],\"75\": [1],\"76\": [1],\"12611\": [1],\"77\": [1],\"79\": [1],\"7312\": [1],\"7311\": [1],\"6621\": [1],\"12627\": [1],\"12628\": [1],\"12625\": [1],\"12626\": [1],\"12629\": [1],\"6612\": [1],\"80\": [1],\"6611\": [1],\"81\": [1],\"12620\": [1],\"12623\": [1],\"12624\": [1],\"12621\": [1],\"12622\": [1]}");
    }

    /**
     * Runs after injection, because redisHelper is still null inside the constructor.
     */
    @PostConstruct
    public void initDeviceDataMap() {
        // Looks in database 13 for per-device push keys matching 3_*.
        Set<String> set = this.redisHelper.scanKeys("3_*", 1000, 13);
        // With no per-device keys, the defaults are not read either, and the constructor's
        // default_push stays in place.
        if (set == null || set.size() == 0) {
            return;
        }
        //加入默认推送字段
        set.add("default_push");
        // Added to the scanned set so that the single getList call also fetches both default
        // entries.
        set.add("defaultVideo_push");

        List<String> pushData = this.redisHelper.getList(set, 13);
        if (pushData == null || pushData.size() == 0) {
            return;
        }
        // Values are paired with keys by position, so this relies on getList returning them in the
        // set's iteration order.
        int index = 0;
        for (String key : set) {
            // Each stored value is a JSON object holding a field named after its own key; only
            // that field is kept, re-serialized. For example, for key 3_x with value {"3_x":
            // {...}}, the inner object's JSON is stored.
            JSONObject obj = JSON.parseObject(pushData.get(index++));
            // Values that parse to null are skipped, leaving any entry already in the map.
            if (obj == null)
                continue;
            monitorAlarmMap.put(key, JSON.toJSONString(obj.get(key)));
        }
    }

    /**
     * Returns the device's own settings when present. Otherwise it parses default_push and
     * overlays defaultVideo_push, and returns "{}" when neither default is present or non-empty.
     */
    public String getMonitorAlarmSet(String deviceId) {
        String key = "3_" + deviceId;
        // A per-device entry is returned as is, without merging in any defaults.
        if (monitorAlarmMap.containsKey(key)) {
            return monitorAlarmMap.get(key);
        }
        String defaultKey = "default_push";
        String defaultVideoKey = "defaultVideo_push";
        JSONObject obj = new JSONObject();
        if (monitorAlarmMap.containsKey(defaultKey) && StringUtils.isNotEmpty(monitorAlarmMap.get(defaultKey))) {
            obj = JSON.parseObject(monitorAlarmMap.get(defaultKey));
        }

        if (monitorAlarmMap.containsKey(defaultVideoKey) && StringUtils.isNotEmpty(monitorAlarmMap.get(defaultVideoKey))) {
            // putAll lets a defaultVideo_push field replace a default_push field with the same
            // name.
            obj.putAll(JSON.parseObject(monitorAlarmMap.get(defaultVideoKey)));
        }
        return obj.toJSONString();
    }

    /**
     * Key is monitorId-vehiclestatus; returns null for a monitor with no status.
     */
    public String getMonitorStatus(String key) {
        return monitorStatusMap.get(key);
    }

    public void putMonitorStatusMap(String key, String value) {
        monitorStatusMap.put(key, value);
    }

    /**
     * After this, runCount in getDeviceCountByDeviceKey is zero until statuses are put again.
     */
    public void removeAllMonitorStatusMap() {
        monitorStatusMap.clear();
    }

    /**
     * Storing under "3_" plus a device id makes getMonitorAlarmSet return this value instead of
     * the merged defaults.
     */
    public void putMonitorrAlarmMap(String key, String value) {
        monitorAlarmMap.put(key, value);
    }

    /**
     * Once a per-device key is removed, getMonitorAlarmSet for that device falls back to the
     * merged defaults.
     */
    public void removeMonitorrAlarmMap(String key) {
        monitorAlarmMap.remove(key);
    }

    /**
     * Despite its name, only the status entry for the key is removed; the device maps are left
     * untouched.
     */
    public void removeDeviceData(String key) {
        monitorStatusMap.remove(key);
    }

    /**
     * 添加设备信息
     *
     * @return true-绑定成功，false-绑定失败
     */
    public synchronized boolean put(Device device, String deviceKey) {
        // An already registered id or key, or a missing channel or monitor info, returns false
        // before any map changes. Synchronized so that two concurrent registrations of the same id
        // or key cannot both pass these checks.
        try {
            String deviceId = device.getDeviceId();

            if (device == null || deviceIdMap.containsKey(deviceId))//设备已注册
                return false;
            if (deviceKeyMap.containsKey(deviceKey))
                return false;
            if (device.getChannel() == null || device.getMonitorInfo() == null)
                return false;
            if (device.getChannel().remoteAddress() != null) {
                String address = device.getChannel().remoteAddress().toString();
                channelMap.put(address, deviceKey);
            }
            // Stores the key as the device's identification, which removeByDeviceId later uses to
            // find the deviceKeyMap entry.
            device.setMonitorType(device.getMonitorInfo().getMonitorType());
            device.setMonitorId(device.getMonitorInfo().getMonitorId());
            device.setMonitorName(device.getMonitorInfo().getMonitorName());
            device.setIdentification(deviceKey);
            deviceKeyMap.put(deviceKey, deviceId);
            deviceIdMap.put(deviceId, device);

            if (device.getMonitorInfo() != null) {
                // For example, name A1 and color 2 give the key "A1_2".
                String key = device.getMonitorInfo().getMonitorName() + "_" + device.getMonitorInfo().getPlateColor();
                monitorNameColorMap.put(key, device.getMonitorInfo());
            }
        } catch (Exception e) {
            log.error("绑定通道与监控对象-错误信息" + e);
        }
        return true;
    }

    /**
     * 检查通道是否存在
     *
     * @return true-存在，false-不存在
     */
    public boolean checkChanel(Channel channel) {
        // Needs a non-null channel with a remote address, unlike getDeviceByChannel, which returns
        // null in that case.
        return channelMap.containsKey(channel.remoteAddress().toString());
    }

    /**
     * 根据通道获取设备实体信息
     */
    public Device getDeviceByChannel(Channel channel) {
        // Follows address, then device key, then device id to the Device. It returns null with a
        // debug log when a link is missing, such as a stale key left after the device was removed
        // another way.
        if (channel == null || channel.remoteAddress() == null)
            return null;
        String address = channel.remoteAddress().toString();
        if (!channelMap.containsKey(address))
            return null;
        String deviceKey = channelMap.get(address);//通道绑定的设备唯一标识
        if (!deviceKeyMap.containsKey(deviceKey)) {
            log.debug("通道[" + address + "]未找到设备唯一标识");
            return null;
        }
        String deviceId = deviceKeyMap.get(deviceKey);
        if (!deviceIdMap.containsKey(deviceId)) {
            log.debug("设备唯一标识[" + address + "]未找到设备UUID");
            return null;
        }
        return deviceIdMap.get(deviceId);
    }

    /**
     * 根据设备UUID获取设备实体
     */
    public Device getDeviceByDeviceId(String deviceId) {
        return deviceIdMap.get(deviceId);
    }

    /**
     * 根据设备唯一标识获取设备实体
     */
    public Device getDeviceByDeviceKey(String key) {
        // Returns null for an unknown key, and also when the key's id has no device.
        if (!deviceKeyMap.containsKey(key))
            return null;
        return deviceIdMap.get(deviceKeyMap.get(key));
    }

    /**
     * 按设备类型和监控对象类型统计终端数量
     */
    public JSONObject getDeviceCountByDeviceKey() {
        // Counts devices per "deviceType_monitorType" key. For example, two devices of type 1 with
        // monitor type 0 give "1_0": 2.
        JSONObject hostObject = new JSONObject();
        String key = "";
        Device device = null;
        for (Map.Entry<String, Device> entry : deviceIdMap.entrySet()) {
            device = entry.getValue();
            key = device.getDeviceType() + "_" + device.getMonitorType();

            if (hostObject.containsKey(key)) {
                hostObject.put(key, hostObject.getInteger(key) + 1);
            } else {
                hostObject.put(key, 1);
            }
        }
        Set<String> setKeys = hostObject.keySet();
        // Each array has one slot per device type in the switch, in the order 0, 1, 2, 3, 5, 6, 8,
        // 9, 10. vInts counts monitor type 0, pInts type 1 and tInts type 2. Slots with no devices
        // stay null, and other combinations are not reported.
        Integer[] vInts = new Integer[9];
        Integer[] pInts = new Integer[9];
        Integer[] tInts = new Integer[9];
        for (String k : setKeys) {
            switch (k) {
                case "0_0":
                    vInts[0] = hostObject.getInteger(k);
                    break;
                case "0_1":
                    pInts[0] = hostObject.getInteger(k);
                    break;
                case "0_2":
                    tInts[0] = hostObject.getInteger(k);
                    break;
                case "1_0":
                    vInts[1] = hostObject.getInteger(k);
                    break;
                case "1_1":
                    pInts[1] = hostObject.getInteger(k);
                    break;
                case "1_2":
                    tInts[1] = hostObject.getInteger(k);
                    break;
                case "2_0":
                    vInts[2] = hostObject.getInteger(k);
                    break;
                case "2_1":
                    pInts[2] = hostObject.getInteger(k);
                    break;
                case "2_2":
                    tInts[2] = hostObject.getInteger(k);
                    break;
                case "3_0":
                    vInts[3] = hostObject.getInteger(k);
                    break;
                case "3_1":
                    pInts[3] = hostObject.getInteger(k);
                    break;
                case "3_2":
                    tInts[3] = hostObject.getInteger(k);
                    break;
                case "5_0":
                    vInts[4] = hostObject.getInteger(k);
                    break;
                case "5_1":
                    pInts[4] = hostObject.getInteger(k);
                    break;
                case "5_2":
                    tInts[4] = hostObject.getInteger(k);
                    break;
                case "6_0":
                    vInts[5] = hostObject.getInteger(k);
                    break;
                case "6_1":
                    pInts[5] = hostObject.getInteger(k);
                    break;
                case "6_2":
                    tInts[5] = hostObject.getInteger(k);
                    break;
                case "8_0":
                    vInts[6] = hostObject.getInteger(k);
                    break;
                case "8_1":
                    pInts[6] = hostObject.getInteger(k);
                    break;
                case "8_2":
                    tInts[6] = hostObject.getInteger(k);
                    break;
                case "9_0":
                    vInts[7] = hostObject.getInteger(k);
                    break;
                case "9_1":
                    pInts[7] = hostObject.getInteger(k);
                    break;
                case "9_2":
                    tInts[7] = hostObject.getInteger(k);
                    break;
                case "10_0":
                    vInts[8] = hostObject.getInteger(k);
                    break;
                case "10_1":
                    pInts[8] = hostObject.getInteger(k);
                    break;
                case "10_2":
                    tInts[8] = hostObject.getInteger(k);
                    break;
                default:
                    break;
            }
        }
        JSONObject reult = new JSONObject();
        reult.put("vInts", vInts);
        reult.put("pInts", pInts);
        reult.put("tInts", tInts);
        // runCount is the number of status entries, not the number of registered devices.
        reult.put("runCount", monitorStatusMap.size());

        return reult;
    }

    /**
     * 根据通道删除在线设备
     */
    public void removeByChannel(Channel channel) {
        // Declared outside the try so the error log can show the address.
        String address = "";
        try {
            if (channel == null || channel.remoteAddress() == null)
                return;

            address = channel.remoteAddress().toString();

            if (!channelMap.containsKey(address))
                return;
            String deviceKey = channelMap.get(address);//通道绑定的设备唯一标识
            if (StringUtils.isEmpty(deviceKey))
                return;
            // Drops the key and address links first, then the device itself and its status. Unlike
            // the other two removals, it does not close the channel.
            String deviceId = deviceKeyMap.get(deviceKey);
            deviceKeyMap.remove(deviceKey);
            channelMap.remove(address);

            if (deviceIdMap.containsKey(deviceId)) {
                Device device = deviceIdMap.get(deviceId);
                deviceIdMap.remove(deviceId);
                removeDeviceStatus(device);
            }
        } catch (Exception ex) {
            log.error("根据通道[" + address + "]删除在线设备异常:" + ex.getMessage(), ex);
        }
    }

    /**
     * 根据设备UUID删除在线设备
     */
    public void removeByDeviceId(String deviceId) {
        try {
            // The device's stored identification is used to find its key; a device without one
            // stays in every map.
            if (!deviceIdMap.containsKey(deviceId))
                return;
            Device device = deviceIdMap.get(deviceId);
            if (device == null || StringUtils.isEmpty(device.getIdentification()))
                return;
            deviceKeyMap.remove(device.getIdentification());
            deviceIdMap.remove(deviceId);
            // The address entry is removed before the channel is closed.
            if (device.getChannel() != null && device.getChannel().remoteAddress() != null) {
                channelMap.remove(device.getChannel().remoteAddress().toString());
                device.getChannel().close();
            }

            removeDeviceStatus(device);
        } catch (Exception ex) {
            log.error("根据终端UUID[" + deviceId + "]删除在线设备异常:" + ex.getMessage(), ex);
        }
    }

    /**
     * 根据唯一标识删除在线设备
     */
    public void removeByDeviceKey(String deviceKey) {
        try {
            if (StringUtils.isEmpty(deviceKey))
                return;
            if (!deviceKeyMap.containsKey(deviceKey))
                return;
            String channelAddress = "";
            String deviceId = deviceKeyMap.get(deviceKey);
            // Linear scan for the first address bound to this key, so its cost grows with the
            // number of online channels.
            for (String address : channelMap.keySet()) {
                if (channelMap.get(address) != null && channelMap.get(address).equals(deviceKey)) {
                    channelAddress = address;
                    break;
                }
            }

            Device device = deviceIdMap.get(deviceId);
            deviceKeyMap.remove(deviceKey);
            deviceIdMap.remove(deviceId);
            channelMap.remove(channelAddress);
            if (device != null && device.getChannel() != null)
                device.getChannel().close();
            // removeDeviceStatus returns at once for a null device, so an id with no device is
            // handled here.
            removeDeviceStatus(device);
        } catch (Exception ex) {
            log.error("根据终端唯一标识[" + deviceKey + "]删除在线设备异常:" + ex.getMessage(), ex);
        }
    }

    /**
     * Only a device with a monitor id has its status entry removed and its status key handed to
     * the Redis queue with the default database. Such a device also gets a 0x0D09 message built
     * for it and sent to web clients under the monitor's device id. The name-color entry is then
     * dropped whenever monitor info is present.
     */
    private void removeDeviceStatus(Device device) {
        if (device == null)
            return;
        if (StringUtils.isNotEmpty(device.getMonitorId())) {
            String statusKey = device.getMonitorId() + "-" + "vehiclestatus";
            monitorStatusMap.remove(statusKey);
            redisQueue.putRedisBean(new RedisBean(statusKey, PublicVariable.REDIS_DEFAULT_DATABASE));
            WebClientManager.sendStatusMsgToWeb(msgUtil.buildDeviceHeaderMessage(0x0D09, device), device.getMonitorInfo().getDeviceId());
        }

        if (device.getMonitorInfo() == null)
            return;
        //主动删除在线监控信息
        String key = device.getMonitorInfo().getMonitorName() + "_" + device.getMonitorInfo().getPlateColor();
        monitorNameColorMap.remove(key);
    }

    /**
     * Returns the monitor info that put registered for this name and color, or null when no online
     * device carries it.
     */
    public MonitorInfo getMonitorByNameAndColor(String monitorName, String plateColor) {
        String key = monitorName + "_" + plateColor;//车牌_车牌颜色
        if (monitorNameColorMap.containsKey(key)) {
            return monitorNameColorMap.get(key);
        }
        return null;
    }

    /**
     * Empty, so this hook clears nothing from the registry.
     */
    @Override
    public void cacheUselessClear() {

    }
}
