/*
 * Handles decoded messages from 天禾 devices on a Netty channel: a login message binds the channel
 * to a registered device, and a location message is forwarded. Every message, login included, then
 * goes through a channel-to-device lookup; if no ProtocolDevice is bound to the channel, the
 * channel is removed from DeviceManager and closed. For a bound device, a location message gets a
 * THMsgDesc built from the device and the upload time. It is then passed to handlePosition, which
 * pushes it to both the ZMQ queue and the web clients. Messages with a null body are dropped
 * before any of this.
 */
package com.zw.handle.th;

import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.LocationInfo;
import com.zw.domain.msg.LocationInfoUtil;
import com.zw.domain.msg.LocationStromInfo;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.th.THMsg;
import com.zw.domain.msg.th.THMsgDesc;
import com.zw.domain.msg.th.body.ThLocation;
import com.zw.domain.msg.th.body.ThLogin;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.ZMQQueue;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ThMsgHandler {

    private static final Logger log = Logger.getLogger(ThMsgHandler.class);
    @Autowired
    private MessageBuilder msgUtil;
    @Autowired
    private WebClientManager webClientManager;
    @Autowired
    private ZMQQueue zmqQueue;
    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private DeviceManager deviceManager;

    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        THMsg rMsg = (THMsg) msg;
        THMsgDesc desc;
        if (rMsg.getBody() == null) {
            return;
        }
        // The login is handled first, so the lookup below can already find the device on the first
        // message of a connection; only the registered branch of login stores the device through
        // deviceManager.put.
        if (rMsg.getMsgID() == 0x3001) {//登录
            //存储链路
            login((ThLogin) rMsg.getBody(), ctx);
        }
        //判断设备信息是否存在
        Object obj = deviceManager.getDeviceByChannel(ctx.channel());
        // A non-null object of another type is treated the same as a missing binding.
        if (obj == null || !(obj instanceof ProtocolDevice)) {
            deviceManager.removeByChannel(ctx.channel());
            ctx.channel().close();
            log.debug(ctx.channel().remoteAddress() + "天禾未找到设备绑定信息，非法设备或消息非法，关闭连接");
            return;
        }
        ProtocolDevice device = (ProtocolDevice) obj;
        if (device == null) {
            deviceManager.removeByChannel(ctx.channel());
            ctx.channel().close();
            log.debug(ctx.channel().remoteAddress() + "天禾未找到设备绑定信息，非法设备或消息非法，关闭连接");
            return;
        }
        // The desc copies identity from the bound device and takes its time from the location's
        // upload time, not from the server clock; the topic is the device number, and a fresh
        // random UUID tags each message.
        if (rMsg.getMsgID() == 0x3060) {//位置信息
            ThLocation location = (ThLocation) ((THMsg) msg).getBody();
            desc = new THMsgDesc();
            desc.setMsgID(512);
            desc.setDeviceId(device.getDeviceId());
            desc.setSysTime(location.getUploadTime());
            desc.setTopic(device.getDeviceNumber());
            desc.setType("TH");
            desc.setUuid(UUID.randomUUID().toString());
            rMsg.setDesc(desc);
            location.setTopic(device.getDeviceNumber());
            rMsg.setBody(location);
            handlePosition(rMsg, device);
        }
        // Reached for every message from a bound device, including logins and IDs that need no
        // further handling.
        log.info("天禾-服务器接收到消息：" + rMsg.toString() + " 车辆信息:" + device.getDeviceNumber() + " " + device.getMonitorName() + " " + device.getSimcardNumber());
    }

    /**
     * Builds the channel's device record with the IMEI as device number and looks up its
     * registration under device type "3". An unregistered IMEI goes to checkUnregisteredDevice and
     * returns without storing anything here. A registered one gets its monitor name, monitor info
     * and device ID copied and is stored keyed by the IMEI.
     */
    private void login(ThLogin login, ChannelHandlerContext ctx) {
        //存储链路
        ProtocolDevice device = new ProtocolDevice();
        device.setDeviceNumber(login.getImei());
        device.setAddress(ctx.channel().remoteAddress().toString());
        device.setChannel(ctx.channel());
        ProtocolDevice registerDevice = (ProtocolDevice) registerManager.getRegisteredDevice(login.getImei(), "3");
        if (registerDevice == null) {
            registerManager.checkUnregisteredDevice(device, login.getImei(), "3");
            return;
        }
        device.setMonitorName(registerDevice.getMonitorName());
        device.setDeviceType("3");
        device.setMonitorInfo(registerDevice.getMonitorInfo());
        device.setDeviceId(registerDevice.getDeviceId());
        deviceManager.put(device, device.getDeviceNumber());
    }

    /**
     * Sends one location to two sinks: the ZMQ queue and the web clients. The original coordinates
     * come from the decoded frame (LocationInfo has none from getTHLocation) for the ZMQ message.
     */
    private void handlePosition(THMsg msg, ProtocolDevice device) throws Exception {
        ThLocation info = (ThLocation) msg.getBody();
        // The head carries the incoming frame's serial number, so the web push and the ZMQ reply
        // share one msgSN.
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(512);
        head.setMsgSN(msg.getMsgSN());
        LocationInfo position = LocationInfoUtil.getTHLocation(info, device);
        LocationStromInfo locationStromInfo = LocationInfoUtil.LocationToStrom(position, info.getOriginalLongitude(), info.getOriginalLatitude());
        zmqQueue.sendMsg(msgUtil.buildLocationStromReply(msg.getMsgSN(), locationStromInfo));
        webClientManager.sendLocationToWeb(device.getDeviceId(), position, head, null);
    }
}
