/*
 * Serves an operations console: several handlers only return view names, a websocket handler
 * stores a per-socket frame filter, and one POST endpoint dispatches on an integer key. Depending
 * on the key, that endpoint reports server statistics, looks up a device's binding and online
 * state, restarts or clears caches, or builds T808 and T809 messages. T808 command cases only fill
 * reqValue and t808Message and break; a shared tail after the switch then finds the device by the
 * request's deviceId and writes the message to its channel. T809 queries go to web clients through
 * WebClientManager, while the supervision ack goes out through T809Manager. Binding lookups chain
 * getRegisterDevice, getRegisterVehicle, getRegisterMessage and getDeviceJson to turn a device
 * into a JSON summary.
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.ClientVehicleInfo;
import com.zw.component.F3ExecutorPoolCom;
import com.zw.component.VideoConfig;
import com.zw.domain.MonitorInfo;
import com.zw.domain.SubscriptionMsg;
import com.zw.domain.device.Device;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809MsgHead;
import com.zw.domain.msg.t809.body.BranchVehicleInfo;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.module.SupervisionAck;
import com.zw.domain.msg.t809.body.module.SupervisionReq;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.WebSocketManager;
import com.zw.handle.ZMQQueue;
import com.zw.handle.t809.T809Manager;
import com.zw.handle.zmq.ZmqMonitor;
import com.zw.protocol.util.FtpHelper;
import com.zw.protocol.util.SystemStatsUtil;
import com.zw.protocol.util.SysInfoAcquirer;

import java.security.Principal;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class F3Controller {

    private static final Logger LOG = LoggerFactory.getLogger(F3Controller.class);

    @Autowired
    private F3ExecutorPoolCom f3ExecutorPoolCom;

    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private T809Manager t809Manager;

    @Autowired
    private SysInfoAcquirer sysInfoAcquirer;

    @Autowired
    private ZMQQueue zmqQueue;

    @Autowired
    private VideoConfig videoConfig;

    /**
     * Each page handler here returns a view name and adds no model data.
     */
    @RequestMapping("/index.do")
    public String index() {
        return "index";
    }

    @RequestMapping("/bind.do")
    public String getSystemInfo() {
        return "bind";
    }

    @RequestMapping("/t809DealAlarm.do")
    public String getT809DealAlarm() {
        return "t809_deal_alarm";
    }

    @RequestMapping("/t809lookup.do")
    public String getT809lookup() {
        return "t809lookup";
    }

    @RequestMapping("/t809SuperviseAlarm.do")
    public String getT809SuperviseAlarm() {
        return "t809SuperviseAlarm";
    }

    /** Raw-frame watch: the console page sends its filter {deviceNumber, mobile, plateNumber} here. */
    @MessageMapping("/t808Msg")
    public void watchDevice(String filter, Principal socket) {
        // The parsed filter is tagged with the sending socket's principal name before it reaches
        // the WebSocketManager singleton, so the manager can tell which session the filter belongs
        // to.
        SubscriptionMsg msg = JSON.parseObject(filter, SubscriptionMsg.class);
        msg.setSocketId(socket.getName());
        WebSocketManager.getInstance().updateSubscriptionMsg(msg);
    }

    /**
     * value is an identifier for keys 1 and 6, and JSON text for the message-building keys. Cases
     * that return early build their whole answer themselves. Cases that break reach the shared
     * tail, which acts only when reqValue was parsed and holds a deviceId. A key with no case gets
     * back only the default failure message.
     */
    @RequestMapping(value = "/serverInfo.do", method = RequestMethod.POST)
    @ResponseBody
    public String getServerInfo(int key, String value) {
        JSONObject result = new JSONObject();
        result.put("message", "处理失败");
        // These locals are declared before the switch because all cases share one scope and the
        // tail after the switch reads reqValue and t808Message.
        Device device = null;
        T808Message t808Message = null;
        JSONObject t808Msg = null;
        JSONObject bodyData = null;
        JSONObject body = null;
        String[] centerIds = null;
        JSONObject reqValue = null;
        BranchVehicleInfo vehicleInfo = null;
        switch (key) {
            // 服务器信息
            case 0:
                // Key 0 gathers statistics from several components. sendLinkInfo and the system
                // info list are stored as JSON strings, so the response carries them as string
                // values rather than nested objects.
                result.put("executors", f3ExecutorPoolCom.getF3ExecutorPool().getExecutors());
                result.put("bindCount", registerManager.getRegisterCount());
                result.put("runDevice", deviceManager.getDeviceCountByDeviceKey());
                result.put("t809Data", t809Manager.getT809DataCount());
                result.put("clientList", webClientManager.getClientList());
                result.put("diskInfo", SystemStatsUtil.getDiskInfo());
                result.put("memInfo", SystemStatsUtil.getMemInfo());
                JSONObject sendLinkInfo = new JSONObject();
                sendLinkInfo.put("linkIP", ZmqMonitor.linkIP);
                sendLinkInfo.put("linkType", ZmqMonitor.linkType);
                result.put("sendLinkInfo", JSON.toJSONString(sendLinkInfo));
                result.put("jvmInfo", SystemStatsUtil.getJvmMemory());
                result.put("zmqQueueInfo", zmqQueue.getSendMsgTimeInfo());
                result.put("systemPid", sysInfoAcquirer.getPid());
                result.put("system", JSON.toJSONString(sysInfoAcquirer.getInfoList()));
                break;
            // 绑定信息
            case 1:
                // getRegisterDevice resolves the identifier from register data. Only if it matches
                // is the running device looked up by the resolved deviceId, adding live fields.
                // With no match, devices stays null.
                JSONObject devices = getRegisterDevice(value);
                if (devices != null) {
                    String deviceId = devices.getString("deviceId");
                    // registerJson is null when deviceId is empty or no running device has that
                    // id; the register-based fields in devices are then left as they are.
                    JSONObject registerJson = getRegisterMessage(deviceId);
                    if (registerJson != null) {
                        // Only these four live fields are copied from the running device's
                        // summary; the register-based fields already in devices stay as they were.
                        devices.put("address", registerJson.getString("address"));
                        devices.put("register", registerJson.getString("register"));
                        devices.put("alive", registerJson.getString("alive"));
                        devices.put("monitorStatus", registerJson.getString("monitorStatus"));
                    }
                }
                result.put("devices", devices);
                break;
            case 2: //重启当前服务器
                // success carries whatever the restart call returns. The message only says the
                // task is running and does not wait for the restart to finish.
                result.put("success", sysInfoAcquirer.restartServer());
                result.put("message", "重启当前运行服务器任务执行中");
                break;
            case 3: //重启当前运行服务器+集群服务器
                result.put("success", sysInfoAcquirer.restartCluster());
                result.put("message", "重启当前运行服务器+集群服务器任务执行中");
                break;
            case 4:
                // Clears every cached monitor status; the status lookup in getRegisterMessage
                // reads from this cache.
                deviceManager.removeAllMonitorStatusMap();
                result.put("success", "success");
                result.put("message", "清除所有监控对象缓存状态成功");
                break;
            case 6:
                // Key 6 treats value as a device key and removes the device only if it is present.
                // It returns early, so the send tail never runs for this key.
                if (deviceManager.getDeviceByDeviceKey(value) != null) {
                    deviceManager.removeByDeviceKey(value);
                    result.put("success", true);
                    result.put("message", "Remove device finish");
                } else {
                    result.put("success", false);
                    result.put("message", "Device is undefined");
                }
                return result.toString();
            case 7:
                // Every JSON-carrying case strips "\n" from value before parsing. Line breaks
                // inside string values are therefore removed too, not only those between tokens.
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                // The body is built as a plain JSON map with udpPort and streamType fixed at 0.
                // The whole message is then serialized and parsed into T808Message, so these key
                // names must match that type's properties.
                bodyData = new JSONObject();
                bodyData.put("serverIp", reqValue.getString("ip"));
                bodyData.put("tcpPort", reqValue.getString("port"));
                bodyData.put("udpPort", 0);
                bodyData.put("channelNum", reqValue.getString("channel"));
                bodyData.put("type", reqValue.getString("type"));
                bodyData.put("streamType", 0);
                t808Msg = new JSONObject();
                t808Msg.put("msgBody", bodyData);
                t808Msg.put("msgHead", getT808MsgHead(reqValue.getString("mobile"), 0x9101));
                // The serialize-then-parse round trip turns the generic map into the typed message
                // that the channel write in the tail sends.
                t808Message = JSON.parseObject(JSON.toJSONString(t808Msg), T808Message.class);
                break;
            case 8:
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                bodyData = new JSONObject();
                bodyData.put("control", reqValue.getString("control"));
                bodyData.put("closeVideoType", reqValue.getString("closeVideoType"));
                // The request field is read under the name "starmType" and stored as
                // changeStreamType.
                bodyData.put("changeStreamType", reqValue.getString("starmType"));
                bodyData.put("channelNum", reqValue.getString("channel"));
                t808Msg = new JSONObject();
                t808Msg.put("msgBody", bodyData);
                t808Msg.put("msgHead", getT808MsgHead(reqValue.getString("mobile"), 0x9102));
                t808Message = JSON.parseObject(JSON.toJSONString(t808Msg), T808Message.class);
                break;
            case 9:
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                // searchCenterId holds ids separated by '#'. For example, "1001##1002#" splits to
                // ["1001", "", "1002"] because String.split drops trailing empties. The empty
                // entry is skipped, so two messages go out.
                centerIds = reqValue.getString("searchCenterId").split("#");
                String serverIp = reqValue.getString("searchIp");
                // dataType starts at 0x9302 and becomes 0x9301 when searchType is absent or equals
                // 1. For example, searchType 2 keeps 0x9302.
                Integer dataType = 0x9302;
                if (!reqValue.containsKey("searchType") || reqValue.getInteger("searchType") == 1) {
                    dataType = 0x9301;
                }
                for (String centerId : centerIds) {
                    if (!StringUtils.isEmpty(centerId)) {
                        bodyData = new JSONObject();
                        // infoLength and dataLength are fixed numbers, not computed from the
                        // content.
                        bodyData.put("infoLength", 5);
                        bodyData.put("infoId", reqValue.getString("infoId"));
                        bodyData.put("infoContent", reqValue.getString("searchContent"));
                        bodyData.put("objectId", centerId);
                        bodyData.put("objectType", reqValue.getInteger("searchMainType"));
                        body = new JSONObject();
                        body.put("data", bodyData);
                        body.put("dataLength", 26);
                        body.put("dataType", dataType);
                        // Each center gets its own message with its own desc. These go to web
                        // clients, not to a device, and the case returns before the send tail.
                        webClientManager.sendCheckT809MsgToWeb(getT809WebMessage(0x9300, serverIp, centerId, body));
                    }
                }
                result.put("success", true);
                result.put("message", "发送查询成功");
                return result.toString();
            case 10:
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                centerIds = reqValue.getString("searchCenterId").split("#");
                for (String centerId : centerIds) {
                    if (!StringUtils.isEmpty(centerId)) {
                        SupervisionReq req = new SupervisionReq();
                        // A fresh SupervisionReq is built for each center, filled from the same
                        // request fields.
                        req.setWarnSrc(reqValue.getInteger("warnSrc"));
                        req.setWarnType(reqValue.getInteger("warnType"));
                        // warnTime and supervisionEndTime are both the current time in whole
                        // seconds; integer division drops the milliseconds, e.g. 5999 ms gives 5.
                        req.setWarnTime(System.currentTimeMillis() / 1000);
                        req.setSupervisionId(reqValue.getLong("supervisionId"));
                        req.setSupervisionEndTime(System.currentTimeMillis() / 1000);
                        req.setSupervisionLevel(reqValue.getInteger("supervisionLevel"));
                        req.setSupervisor(reqValue.getString("supervisor"));
                        req.setSupervisionTel(reqValue.getString("supervisionTel"));
                        req.setSupervisionEmal(reqValue.getString("supervisionEmal"));

                        // The vehicle wrapper carries the request object itself as data, with
                        // fixed dataType 0x9401 and dataLength 5.
                        vehicleInfo = new BranchVehicleInfo();
                        vehicleInfo.setVehicleNo(reqValue.getString("vehicleNo"));
                        vehicleInfo.setVehicleColor(reqValue.getIntValue("vehicleColor"));
                        vehicleInfo.setDataType(0x9401);
                        vehicleInfo.setDataLength(5);
                        vehicleInfo.setData(req);
                        webClientManager.sendCheckT809MsgToWeb(getT809WebMessage(0x9400, reqValue.getString("searchIp"), centerId, vehicleInfo));
                    }
                }
                result.put("success", true);
                result.put("message", "发送查询成功");
                return result.toString();
            case 13:
                // Key 13 sends a body with sum 0 and no sensor entries. The message itself is sent
                // by the tail after the switch.
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                bodyData = new JSONObject();
                bodyData.put("sum", 0);
                bodyData.put("type", 250);
                t808Msg = new JSONObject();
                t808Msg.put("msgBody", bodyData);
                t808Msg.put("msgHead", getT808MsgHead(reqValue.getString("mobile"), 0x8900));
                t808Message = JSON.parseObject(JSON.toJSONString(t808Msg), T808Message.class);
                break;
            case 14:
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                bodyData = new JSONObject();
                JSONArray sensorDatas = new JSONArray();
                JSONObject sensorData = new JSONObject();
                sensorData.put("peripheralMsgLen", 2);
                sensorData.put("pollingTime", 5);
                // peripheralID arrives as hex text. Every "0x" is removed and the rest is parsed
                // in base 16, so "0x41" and "41" both give 65. Non-hex text throws
                // NumberFormatException, which this method does not catch.
                sensorData.put("peripheralID", Integer.parseInt(reqValue.getString("peripheralID").replaceAll("0x", ""), 16));
                sensorData.put("dataMsgLen", reqValue.getInteger("dataMsgLen"));
                sensorDatas.add(sensorData);
                bodyData.put("sensorDatas", sensorDatas);
                bodyData.put("sum", 1);
                bodyData.put("type", 250);
                t808Msg = new JSONObject();
                t808Msg.put("msgBody", bodyData);
                t808Msg.put("msgHead", getT808MsgHead(reqValue.getString("mobile"), 0x8900));
                t808Message = JSON.parseObject(JSON.toJSONString(t808Msg), T808Message.class);
                break;
            case 15:
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                bodyData = new JSONObject();
                JSONArray paramItems = new JSONArray();
                // paramItemId is parsed from hex the same way. Exactly one item is added, which is
                // why paramSum is 1.
                paramItems.add(Integer.parseInt(reqValue.getString("paramItemId").replaceAll("0x", ""), 16));
                bodyData.put("paramItems", paramItems);
                bodyData.put("paramSum", 1);
                t808Msg = new JSONObject();
                t808Msg.put("msgBody", bodyData);
                t808Msg.put("msgHead", getT808MsgHead(reqValue.getString("mobile"), 0x8106));
                t808Message = JSON.parseObject(JSON.toJSONString(t808Msg), T808Message.class);
                break;
            case 19:
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                // Key 19 sends a supervision ack through T809Manager instead of to web clients.
                // searchCenterId must be a single decimal id here, since it is parsed with
                // Integer.parseInt: "1001#1002" throws NumberFormatException.
                MainVehicleInfo mainVehicleInfo = new MainVehicleInfo();
                mainVehicleInfo.setDataType(0x1403);
                mainVehicleInfo.setVehicleNo(reqValue.getString("vehicleNo"));
                mainVehicleInfo.setVehicleColor(reqValue.getIntValue("vehicleColor"));

                mainVehicleInfo.setDataLength(5);
                SupervisionAck supervisionAck = new SupervisionAck();
                supervisionAck.setResult(reqValue.getIntValue("result"));
                supervisionAck.setSupervisionId(reqValue.getIntValue("supervisionId"));
                // The ack is converted to a JSONObject before being set as data, whereas key 10
                // sets its request object directly.
                mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(supervisionAck)));
                String centerId = reqValue.getString("searchCenterId");
                String searchIp = reqValue.getString("searchIp");
                T809Message t809Message = getT809Message(0x1400, searchIp, centerId, mainVehicleInfo);
                t809Manager.sendToMainByServerIp(t809Message, searchIp, Integer.parseInt(centerId));
                result.put("success", true);
                result.put("message", "发送查询成功");
                return result.toString();
            case 20:
                value = value.replaceAll("\n", "");
                reqValue = JSON.parseObject(value);
                t808Msg = new JSONObject();
                // Key 20 sends a message with a head only and no body.
                t808Msg.put("msgBody", null);
                t808Msg.put("msgHead", getT808MsgHead(reqValue.getString("mobile"), 0x8702));
                t808Message = JSON.parseObject(JSON.toJSONString(t808Msg), T808Message.class);
                break;
            //FTP信息
            case 25:
                try {
                    // Key 25 connects to the FTP server from VideoConfig and lists the root
                    // directory. The inner finally disconnects even when the listing returns. Any
                    // exception is logged and control falls to break; reqValue is still null
                    // there, so the caller gets the default failure message.
                    FtpHelper ftpHelper = new FtpHelper(videoConfig.checkServer, videoConfig.vedioFtpPort, videoConfig.checkFtpName, videoConfig.checkFtpPwd);
                    ftpHelper.connect();
                    try {
                        result.put("success", true);
                        result.put("message", JSON.toJSONString(ftpHelper.listFiles("/")));
                        return result.toString();
                    } finally {
                        ftpHelper.disconnect();
                    }
                } catch (Exception e) {
                    LOG.warn("FTP listing failed", e);
                }
                break;
            case 99:
                // Key 99 reloads the register table and returns at once.
                registerManager.updateRegisterTable();
                result.put("success", true);
                result.put("message", "初始化监控对象信息成功!");
                return result.toString();
        }
        // Shared send tail: keys 0 to 4 leave reqValue null and skip it. A message request without
        // deviceId is not sent and keeps the default failure message. The device is found by
        // deviceId, while the message head uses mobile. The code does not check that the two refer
        // to the same device.
        if (reqValue != null && reqValue.containsKey("deviceId")) {
            device = deviceManager.getDeviceByDeviceId(reqValue.getString("deviceId"));
            if (device != null && device.getChannel() != null) {
                // success is set as soon as writeAndFlush is called; the code does not wait on the
                // outcome of the write.
                device.getChannel().writeAndFlush(t808Message);
                result.put("success", true);
                result.put("message", "Command send finish");
            } else {
                result.put("message", "设备未上线！");
            }
        }
        return result.toString();
    }

    /**
     * The head is built as a JSONObject and then converted to T809MsgHead by a
     * serialize-then-parse round trip. centerId must be decimal text, or Integer.parseInt throws.
     */
    private T809Message getT809Message(int msgId, String serverIp, String centerId, Object body) {
        T809Message t809Message = new T809Message();
        t809Message.setMsgHead(JSON.parseObject(JSON.toJSONString(getT809MsgHead(serverIp, Integer.parseInt(centerId), msgId)), T809MsgHead.class));
        t809Message.setMsgBody(body);
        return t809Message;
    }

    /**
     * Unlike getT809Message, this keeps the head as a JSONObject. It nests head and body under
     * "data" beside a "desc" block, in the form the web clients are sent.
     */
    private JSONObject getT809WebMessage(int msgId, String serverIp, String centerId, Object body) {
        JSONObject t809 = new JSONObject();
        t809.put("msgBody", body);
        t809.put("msgHead", getT809MsgHead(serverIp, Integer.parseInt(centerId), msgId));
        JSONObject web = new JSONObject();
        web.put("data", t809);
        web.put("desc", getT809Desc(msgId));
        return web;
    }

    /**
     * Each call takes a new uuid and the current time, so the messages sent to several centers in
     * key 9 carry distinct uuids. messageType is always 2.
     */
    private JSONObject getT809Desc(int msgId) {
        JSONObject desc = new JSONObject();
        desc.put("msgID", msgId);
        desc.put("sysTime", System.currentTimeMillis());
        desc.put("uuid", UUID.randomUUID().toString());
        desc.put("messageType", 2);
        return desc;
    }

    /**
     * Encryption, length and serial fields are all zero, and versionFlag is a fixed string.
     * Nothing here is computed from the body.
     */
    private JSONObject getT809MsgHead(String serverIp, Integer centerId, Integer msgID) {
        JSONObject head = new JSONObject();
        head.put("encryptFlag", 0);
        head.put("encryptKey", 0);
        head.put("msgGNSSCenterId", centerId);
        head.put("msgID", msgID);
        head.put("msgLength", 0);
        head.put("msgSn", 0);
        head.put("protocolType", 0);
        head.put("serverIp", serverIp);
        head.put("versionFlag", "AwAA");
        return head;
    }

    /**
     * The head uses no sub-packaging and leaves bodySize at 0. Only mobile and msgID vary by
     * request.
     */
    private JSONObject getT808MsgHead(String mobile, Integer msgID) {
        JSONObject head = new JSONObject();
        head.put("bodySize", 0);
        head.put("encrypt", 0);
        head.put("mobile", mobile);
        head.put("msgID", msgID);
        // nextInt spans the whole int range, so the serial can be negative, and two messages can
        // repeat a value.
        head.put("msgSN", new Random().nextInt());
        head.put("packageNO", 0);
        head.put("packageSum", 0);
        head.put("subPackage", 0);
        return head;
    }

    /**
     * Returns null for an empty id or when no running device has that id. register is true when
     * the device has a channel; alive then reports whether that channel is active.
     */
    private JSONObject getRegisterMessage(String deviceId) {
        if (StringUtils.isEmpty(deviceId)) {
            return null;
        }
        deviceId = deviceId.trim();
        Device device = deviceManager.getDeviceByDeviceId(deviceId);
        JSONObject obj = getDeviceJson(device);
        if (obj != null) {
            obj.put("address", device.getAddress());
            if (device.getChannel() != null) {
                obj.put("register", true);
                // The status key is the monitor id followed by "-vehiclestatus", e.g. monitor 12
                // gives "12-vehiclestatus".
                String statusKey = device.getMonitorId() + "-" + "vehiclestatus";
                String statusInfo = deviceManager.getMonitorStatus(statusKey);
                // The label stays 未上线 when no cached status exists; it is overwritten only when
                // cached status text is present and parsed.
                obj.put("monitorStatus", "未上线");
                // isNotBlank alone decides this, because it already implies isNotEmpty:
                // whitespace-only status text is not parsed.
                if (StringUtils.isNotEmpty(statusInfo) && StringUtils.isNotBlank(statusInfo)) {
                    ClientVehicleInfo clientVehicleInfo = JSON.parseObject(statusInfo, ClientVehicleInfo.class);
                    // Known status codes map to labels. Any other code is stored as the raw
                    // number, e.g. 7 is stored as 7.
                    switch (clientVehicleInfo.getVehicleStatus()) {
                        case 2:
                            obj.put("monitorStatus", "未定位");
                            break;
                        case 4:
                            obj.put("monitorStatus", "上线");
                            break;
                        case 5:
                            obj.put("monitorStatus", "报警");
                            break;
                        case 9:
                            obj.put("monitorStatus", "超速报警");
                            break;
                        case 10:
                            obj.put("monitorStatus", "在线行驶");
                            break;
                        case 11:
                            obj.put("monitorStatus", "心跳");
                            break;
                        default:
                            obj.put("monitorStatus", clientVehicleInfo.getVehicleStatus());
                            break;
                    }
                }
                obj.put("alive", device.getChannel().isActive());
            } else {
                obj.put("register", false);
            }
        }
        return obj;
    }


    /**
     * Builds a new ProtocolDevice from the register record found by name. This is not a running
     * device, so its summary holds only register data. A null name is passed on untrimmed.
     */
    private Device getRegisterVehicle(String plateLicense) {
        if (plateLicense != null) {
            plateLicense = plateLicense.trim();
        }
        MonitorInfo info = registerManager.getRegisteredMonitorByName(plateLicense, 5);
        if (info == null) {
            return null;
        } else {
            Device device = new ProtocolDevice();
            device.setSimcardNumber(info.getSimcardNumber());
            device.setDeviceId(info.getDeviceId());
            device.setDeviceNumber(info.getDeviceNumber());
            device.setMonitorName(info.getMonitorName());
            device.setMonitorType(info.getMonitorType());
            device.setMonitorInfo(info);
            device.setDeviceType(info.getDeviceType());
            return device;
        }
    }

    /**
     * Tries the lookups in order: registered by identifier, unregistered by identifier, then
     * registered by monitor name. The first hit wins. bindStatus is 1 for the registered and name
     * hits and 0 for the unregistered hit.
     */
    private JSONObject getRegisterDevice(String identification) {
        JSONObject obj = null;
        if (StringUtils.isEmpty(identification)) {
            return obj;
        }
        // 已注册设备
        Device device = registerManager.getRegisteredDevice(identification, null);
        if (device != null) {
            // getDeviceJson returns a map here, since it only returns null for a null device.
            obj = getDeviceJson(device);
            obj.put("bindStatus", 1);
            return obj;
        }

        // 未注册
        device = registerManager.getUnregisteredDevice(identification);
        if (device != null) {
            obj = getDeviceJson(device);
            obj.put("bindStatus", 0);
            return obj;
        }

        // 按监控对象名称查找已注册的车辆
        device = getRegisterVehicle(identification);
        if (device != null) {
            obj = getDeviceJson(device);
            obj.put("bindStatus", 1);
            return obj;
        }

        // 未绑定车辆
        return null;

    }

    /**
     * Returns null for a null device. An empty deviceType is set to "99" on the passed Device
     * itself, so the caller's object is changed and its summary shows the unknown-type label with
     * 99.
     */
    private JSONObject getDeviceJson(Device device) {
        JSONObject obj = new JSONObject();
        if (device != null) {
            obj.put("deviceId", device.getDeviceId());
            obj.put("deviceNumber", device.getDeviceNumber());
            obj.put("simCard", device.getSimcardNumber());
            // fakeIp, plateColor and monitorType are added only when monitor info is attached;
            // otherwise those keys are absent.
            if (device.getMonitorInfo() != null) {
                obj.put("fakeIp", device.getMonitorInfo().getFakeIp());
                obj.put("plateColor", device.getMonitorInfo().getPlateColor());
                obj.put("monitorType", device.getMonitorInfo().getMonitorType());
            }
            if (StringUtils.isEmpty(device.getDeviceType())) {
                device.setDeviceType("99");
            }
            obj.put("monitorName", device.getMonitorName());
            // "0" and "1" share a label, as do "6" and "7". Unlisted codes such as "4" become the
            // prefix 未知协议类型: followed by the code, e.g. 未知协议类型:4.
            switch (device.getDeviceType()) {
                case "0":
                case "1":
                    obj.put("deviceType", "部标");
                    break;
                case "2":
                    obj.put("deviceType", "移位");
                    break;
                case "3":
                    obj.put("deviceType", "天禾");
                    break;
                case "9":
                    obj.put("deviceType", "艾赛欧");
                    break;
                case "5":
                    obj.put("deviceType", "北斗天地");
                    break;
                case "8":
                    obj.put("deviceType", "博实结-A5");
                    break;
                case "10":
                    obj.put("deviceType", "F3超待");
                    break;
                case "6":
                case "7":
                    obj.put("deviceType", "康凯斯");
                    break;
                default:
                    obj.put("deviceType", "未知协议类型:" + device.getDeviceType());
                    break;
            }
            return obj;
        } else {
            return null;
        }
    }
}
