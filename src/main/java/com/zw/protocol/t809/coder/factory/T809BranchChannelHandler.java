/*
 * Acts as the Netty inbound handler for a T809 branch link. Each received T809Message is logged
 * and echoed to web clients. Its sender is then resolved to a platform record by remote IP and
 * center id, and the message id picks a handler. Link-management messages are answered directly on
 * this channel. Business messages wrapping a MainVehicleInfo are either answered to the main link
 * through t809Manager or turned into T808 commands for the device found by vehicle number and
 * colour. Collaborators come in through chained setters that return this, and each one is
 * dereferenced on some path, so all must be set before messages arrive.
 */
package com.zw.protocol.t809.coder.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.PublicVariable;
import com.zw.component.F3ExecutorPoolCom;
import com.zw.component.RedisHelper;
import com.zw.component.VideoConfig;
import com.zw.domain.MonitorInfo;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.body.CallBack;
import com.zw.domain.msg.t808.body.DriverRecord;
import com.zw.domain.msg.t808.body.MediaStorage;
import com.zw.domain.msg.t808.body.Photograph;
import com.zw.domain.msg.t808.body.TravelRecordCM;
import com.zw.domain.msg.t808.video.FileUploadControl;
import com.zw.domain.msg.t808.video.RealTranmission;
import com.zw.domain.msg.t808.video.RealTranmissionControl;
import com.zw.domain.msg.t808.video.RemotePlayback;
import com.zw.domain.msg.t808.video.RemotePlaybackControl;
import com.zw.domain.msg.t808.video.VideoResources;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.T809PlatForm;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.body.BranchClose;
import com.zw.domain.msg.t809.body.BranchConnectReq;
import com.zw.domain.msg.t809.body.BranchConnectionAck;
import com.zw.domain.msg.t809.body.BranchLogout;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.module.DownLoadMsgControl;
import com.zw.domain.msg.t809.body.module.DownLoadMsgStartUp;
import com.zw.domain.msg.t809.body.module.DownLoadMsgStartUpAck;
import com.zw.domain.msg.t809.body.module.DownPlaybackMsgControl;
import com.zw.domain.msg.t809.body.module.EnterpriseHandleAck;
import com.zw.domain.msg.t809.body.module.EnterpriseHandleReq;
import com.zw.domain.msg.t809.body.module.EnterpriseOnDutyAck;
import com.zw.domain.msg.t809.body.module.EnterpriseOnDutyReq;
import com.zw.domain.msg.t809.body.module.ExchangeVehicleAck;
import com.zw.domain.msg.t809.body.module.MainModule;
import com.zw.domain.msg.t809.body.module.MonitorReq;
import com.zw.domain.msg.t809.body.module.PlayBackMsgStartUp;
import com.zw.domain.msg.t809.body.module.PlayBackMsgStartUpAck;
import com.zw.domain.msg.t809.body.module.ReCarInfo;
import com.zw.domain.msg.t809.body.module.RealVideoFileListReq;
import com.zw.domain.msg.t809.body.module.RealVideoFileListReqAck;
import com.zw.domain.msg.t809.body.module.RealVideoMsg;
import com.zw.domain.msg.t809.body.module.RealVideoStartUp;
import com.zw.domain.msg.t809.body.module.RealVideoStartUpAck;
import com.zw.domain.msg.t809.body.module.SupervisionAck;
import com.zw.domain.msg.t809.body.module.SupervisionReq;
import com.zw.domain.msg.t809.body.module.TakePhotosReq;
import com.zw.domain.msg.t809.body.module.UpTravelReq;
import com.zw.domain.msg.t809.body.module.UpVehicleAck;
import com.zw.domain.msg.t809.body.module.VehicleMsgReq;
import com.zw.domain.msg.t809.body.module.VehicleStatic;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.t809.ExchangeManager;
import com.zw.handle.t809.T809Manager;
import com.zw.handle.t809.T809MsgUpManager;
import com.zw.handle.zmq.XiZangWorker;
import com.zw.protocol.util.DateFormatUtil;
import com.zw.protocol.util.EmailSender;
import com.zw.protocol.util.FtpHelper;
import com.zw.protocol.util.JsonConverter;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance holds only references to collaborators set through the fluent setters. No field is
 * written while messages are handled, so per-message data lives in locals.
 */
public class T809BranchChannelHandler extends ChannelInboundHandlerAdapter {
    private final static Logger LOG = LoggerFactory.getLogger(T809BranchChannelHandler.class);
    /**
     * Builds every outgoing T809 and T808 message in this handler and also supplies the status
     * payload pushed to web clients.
     */
    private MessageBuilder msgUtil;
    /**
     * Touched only by the 0x9207 branch of handleDownAck, which either activates exchange or
     * removes one vehicle's exchange entry.
     */
    private ExchangeManager exchangeManager;
    /**
     * Source of the cached messages replayed by the 0x920A and 0x920B branches of handleDownAck.
     */
    private T809MsgUpManager t809MsgUpManager;
    /**
     * Used only by uploadVehicleInfo, to find a registered monitor by vehicle number and colour.
     */
    private RegisterManager registerManager;
    /**
     * Resolves vehicle number and colour to a MonitorInfo, and a device id to a device that
     * callers cast to T808Device.
     */
    private DeviceManager deviceManager;
    /**
     * Supplies the video server address, ports and FTP settings copied into replies and T808
     * commands.
     */
    private VideoConfig videoConfig;
    /**
     * Read only in uploadVehicleInfo, for the per-monitor config_list JSON.
     */
    private RedisHelper redisHelper;
    /**
     * Sends the alert mail when the link goes inactive.
     */
    private EmailSender emailUtil;
    /**
     * Pool that runs the XiZangWorker queued for each accepted download request.
     */
    private F3ExecutorPoolCom f3ExecutorPoolCom;
    /**
     * Central registry used throughout: platform parameters by branch IP and center id, channel
     * bookkeeping, and sending to the main link.
     */
    private T809Manager t809Manager;

    /**
     * Setters return this so the handler can be configured in one chained expression. None
     * validates its argument, so a null left here only surfaces when the path using it runs.
     */
    public T809BranchChannelHandler setF3ExecutorPoolCom(F3ExecutorPoolCom f3ExecutorPoolCom) {
        this.f3ExecutorPoolCom = f3ExecutorPoolCom;
        return this;
    }

    public T809BranchChannelHandler setRedisHelper(RedisHelper redisHelper) {
        this.redisHelper = redisHelper;
        return this;
    }

    public T809BranchChannelHandler setEmailUtil(EmailSender emailUtil) {
        this.emailUtil = emailUtil;
        return this;
    }

    public T809BranchChannelHandler setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
        return this;
    }

    public T809BranchChannelHandler setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
        return this;
    }

    public T809BranchChannelHandler setT809MsgUpManager(T809MsgUpManager t809MsgUpManager) {
        this.t809MsgUpManager = t809MsgUpManager;
        return this;
    }

    public T809BranchChannelHandler setDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
        return this;
    }

    public T809BranchChannelHandler setT809Manager(T809Manager t809Manager) {
        this.t809Manager = t809Manager;
        return this;
    }

    public T809BranchChannelHandler setExchangeManager(ExchangeManager exchangeManager) {
        this.exchangeManager = exchangeManager;
        return this;
    }

    public T809BranchChannelHandler setMsgUtil(MessageBuilder msgUtil) {
        this.msgUtil = msgUtil;
        return this;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The remote address and the whole message serialized to JSON are logged at info level for
        // every inbound message, before any dispatch.
        LOG.info("T809从链路[" + ctx.channel().remoteAddress().toString() + "]接收到消息：" + JSON.toJSONString(msg));
        // The cast assumes an upstream decoder has already produced a T809Message. Any other
        // object throws ClassCastException, which Netty routes to this handler's exceptionCaught,
        // and that closes the context.
        T809Message message = (T809Message) msg;
        // msgID selects the branch below. centerId, together with the sender's IP, identifies the
        // platform record.
        Integer msgID = message.getMsgHead().getMsgID();
        Integer centerId = message.getMsgHead().getMsgGNSSCenterId();
        // Every inbound message is forwarded to web clients before it is handled, including ids
        // that match no case.
        WebClientManager.sendCheckT809MsgToWeb(msgUtil.buildT809Message(message));
        String address = MessageBuilder.getRemoteIp(ctx.channel());
        // The platform record found here supplies the IP and center id that most replies are
        // routed to, and the id that the channel is bound to on the next line.
        T809PlatformParam platformParam = t809Manager.getPlatformParamByBranchIp(address, centerId);
        // Runs for every message id before the switch, so the channel is associated with the
        // platform even for ids that fall through unhandled.
        t809Manager.setPlateChannel(ctx.channel(), platformParam.getId());
        // Ids with no case are dropped after logging and the web notification; no reply is written
        // for them.
        switch (msgID) {
            // A connect request is validated and answered on this same channel rather than through
            // the main link.
            case 0x9001:
                this.handleBranchConnect(message.getMsgBody(), ctx.channel(), address, centerId);
                break;
            // The 0x9004 reply carries no body and goes straight back on this channel.
            case 0x9003:
                BranchLogout logout = (BranchLogout) message.getMsgBody();
                ctx.channel().writeAndFlush(
                        msgUtil.buildT809MessageWithBody(0x9004, centerId, (T809MsgBody) null));
                break;
            // The peer gets 0x9006 only when its platform already has a branch channel recorded,
            // which handleBranchConnect sets after a successful connect. Otherwise the channel is
            // closed, so this message from a peer that never connected ends the connection.
            case 0x9005:
                T809PlatForm t809PlatForm = t809Manager.getT809PlatFormByBranchIp(address, centerId);
                if (t809PlatForm != null && t809PlatForm.getBranchChannel() != null) {
                    ctx.channel().writeAndFlush(
                            msgUtil.buildT809MessageWithBody(0x9006, centerId,
                                    (T809MsgBody) null));
                } else {
                    ctx.channel().close();
                }
                break;
            // The 0x9200, 0x9400 and 0x9500 handlers receive only the platform IP and the head's
            // center id. The remaining handlers take the whole platform record, because they read
            // its authorization code, zone description or center id.
            case 0x9200:
                this.handleDownAck(message.getMsgBody(), platformParam.getIp(), centerId);
                break;
            case 0x9300:
                this.handleEnterpriseDuty(message.getMsgBody(), platformParam);
                break;
            case 0x9400:
                this.handleSupervision(message.getMsgBody(), platformParam.getIp(), centerId);
                break;
            case 0x9500:
                this.handleUpRequest(message.getMsgBody(), platformParam.getIp(), centerId);
                break;
            case 0x9600:
                this.uploadVehicleInfo(message.getMsgBody(), platformParam);
                break;
            case 0x9800:
                this.startRealVideo(message.getMsgBody(), platformParam);
                break;
            case 0x9900:
                this.queryRealVideoFileList(message.getMsgBody(), platformParam);
                break;
            case 0x9a00:
                this.dispatchPlayback(message.getMsgBody(), platformParam);
                break;
            case 0x9b00:
                this.dispatchDownload(message.getMsgBody(), platformParam);
                break;
        }
    }

    /**
     * Handles the file-list request, sub type 0x9902. On an authorization mismatch it replies
     * result 4 with an empty list. Otherwise it sends a T808 0x9205 resource query to the
     * vehicle's device. On the success path this method writes nothing to the main link.
     */
    private void queryRealVideoFileList(Object msgBody, T809PlatformParam platformParam) {
        // The JSON round trip converts whatever body object the decoder produced into
        // MainVehicleInfo, the shape every business handler here works on.
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        MonitorInfo monitorInfo = deviceManager
                .getMonitorByNameAndColor(mainVehicleInfo.getVehicleNo(),
                        String.valueOf(mainVehicleInfo.getVehicleColor()));
        // A missing link anywhere in vehicle → monitor → device id → device drops the request
        // silently. No reply goes upward, not even the authorization failure, because that check
        // comes after these lookups.
        if (monitorInfo == null) {
            return;
        }
        String deviceId = monitorInfo.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        // The cast assumes the device registered under the monitor is a T808Device.
        T808Device device = (T808Device) deviceManager.getDeviceByDeviceId(deviceId);
        if (device == null) {
            return;
        }

        T809Message t809Message = null;
        // Only sub type 0x9902 is handled; other data types leave the switch with nothing sent.
        switch (mainVehicleInfo.getDataType()) {
            case 0x9902:
                RealVideoFileListReq realVideoFileListReq = JSON.parseObject(JSON.toJSONString(mainVehicleInfo.getData()),
                        RealVideoFileListReq.class);
                // Objects.equals treats null on both sides as a match, while a null on only one
                // side is a mismatch.
                if (!Objects.equals(realVideoFileListReq.getAuthorizeCode(), platformParam.getAuthorizeCode1())) {
                    // 返回授权失败
                    RealVideoFileListReqAck ack = new RealVideoFileListReqAck();
                    ack.setResult(4);
                    ack.setFileList(new ArrayList<>());
                    // The reply reuses the request's MainVehicleInfo, so vehicle number and colour
                    // are echoed back and only data type, length and data change. Length 5 is
                    // written by hand, not computed from the ack.
                    mainVehicleInfo.setDataType(0X1902);
                    mainVehicleInfo.setDataLength(5);
                    t809Message = this.buildT809Message(ack, 0X1900, mainVehicleInfo, platformParam.getCenterId());
                    t809Manager.sendToMainByServerIp(t809Message, platformParam.getIp(), platformParam.getCenterId());
                    return;
                } else {
                    // 向808发送音视频资源列表查询指令
                    VideoResources videoResources = new VideoResources();
                    videoResources.setChannelNum(realVideoFileListReq.getChannelId());
                    // Both bounds are multiplied by 1000L, which promotes the product to long
                    // before formatting. For example, 1600000000 becomes 1600000000000 without int
                    // overflow.
                    videoResources.setStartTime(DateFormatUtil.formatTimestamp(realVideoFileListReq.getStartTime() * 1000L));
                    videoResources.setEndTime(DateFormatUtil.formatTimestamp(realVideoFileListReq.getEndTime() * 1000L));
                    videoResources.setAlarm(realVideoFileListReq.getAlarm());
                    videoResources.setVideoType(realVideoFileListReq.getAvitemType());
                    videoResources.setStreamType(realVideoFileListReq.getStreamType());
                    videoResources.setStorageType(realVideoFileListReq.getMemType());
                    // File size is fixed at 0 rather than taken from the request.
                    videoResources.setFileSize(0L);
                    device.sendMsg(msgUtil.buildT808Message(0x9205,
                            videoResources,
                            device));
                }
                break;
        }
    }

    /**
     * Handles 0x9801, start live video, and 0x9802, stop live video, for one vehicle. A start with
     * a matching code first acks result 0 to the main link, then sends T808 0x9101 so the device
     * streams to the video server. A stop sends T808 0x9102 with no reply upward.
     */
    private void startRealVideo(Object msgBody, T809PlatformParam platformParam) {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        T809Message t809Message = null;
        MonitorInfo monitorInfo = deviceManager
                .getMonitorByNameAndColor(mainVehicleInfo.getVehicleNo(),
                        String.valueOf(mainVehicleInfo.getVehicleColor()));
        // As in queryRealVideoFileList, an unknown vehicle or device ends the call with no reply
        // upward, even for a start with a bad code.
        if (monitorInfo == null) {
            return;
        }
        String deviceId = monitorInfo.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        T808Device device = (T808Device) deviceManager.getDeviceByDeviceId(deviceId);
        if (device == null) {
            return;
        }
        switch (mainVehicleInfo.getDataType()) {
            case 0X9801:
                RealVideoStartUp realVideoStartUp = JSON.parseObject(JSON.toJSONString(mainVehicleInfo.getData()),
                        RealVideoStartUp.class);
                // On a mismatch the ack carries result 4, the plain TCP port and data length 1.
                // The break skips the device command entirely.
                if (!Objects.equals(realVideoStartUp.getAuthorizeCode(), platformParam.getAuthorizeCode1())) {
                    RealVideoStartUpAck realVideoStartUpAck = new RealVideoStartUpAck();
                    realVideoStartUpAck.setResult(4);
                    realVideoStartUpAck.setServerIp(videoConfig.checkServer);
                    realVideoStartUpAck.setServerPort(videoConfig.checkTcpPort);
                    mainVehicleInfo.setDataType(0X1801);
                    mainVehicleInfo.setDataLength(1);
                    t809Message = this.buildT809Message(realVideoStartUpAck, 0X1800, mainVehicleInfo, platformParam.getCenterId());
                    t809Manager.sendToMainByServerIp(t809Message, platformParam.getIp(), platformParam.getCenterId());
                    break;
                }

                // The success ack is sent before the device is commanded, so the main link already
                // has the server address when the device is asked to stream.
                RealVideoStartUpAck realVideoStartUpAck = new RealVideoStartUpAck();
                realVideoStartUpAck.setResult(0);
                realVideoStartUpAck.setServerIp(videoConfig.checkServer);
                // The upward ack advertises checkResourceTcpPort, while the device command below
                // is given checkTcpPort.
                realVideoStartUpAck.setServerPort(videoConfig.checkResourceTcpPort);
                mainVehicleInfo.setDataType(0X1801);
                // Data length 35 is fixed and is not computed from the server IP string it
                // accompanies.
                mainVehicleInfo.setDataLength(35);
                t809Message = this.buildT809Message(realVideoStartUpAck, 0X1800, mainVehicleInfo, platformParam.getCenterId());
                t809Manager.sendToMainByServerIp(t809Message, platformParam.getIp(), platformParam.getCenterId());

                // 发送给808启动实时视频
                RealTranmission realTranmission = new RealTranmission();
                realTranmission.setChannelNum(realVideoStartUp.getChannelId());
                realTranmission.setServerIp(videoConfig.checkServer);
                realTranmission.setStreamType(0);

                // Type 0 is set before the mapping, and the default case sets it again, so an
                // unrecognised avitem type is sent to the device as 0.
                realTranmission.setType(0);
                // Maps the request's avitem type to the device type: 0 stays 0, 1 becomes 3, 2
                // becomes 1. For example, a request with avitem type 2 sends type 1.
                switch (realVideoStartUp.getAvitemType()) {
                    case 0:
                        realTranmission.setType(0);
                        break;
                    case 1:
                        realTranmission.setType(3);
                        break;
                    case 2:
                        realTranmission.setType(1);
                        break;
                    default:
                        realTranmission.setType(0);
                        break;
                }

                realTranmission.setTcpPort(videoConfig.checkTcpPort);
                // UDP port and stream type are fixed at 0 regardless of the request.
                realTranmission.setUdpPort(0);
                device.sendMsg(msgUtil.buildT808Message(
                        0X9101,
                        realTranmission,
                        device));
                break;
            // Stopping needs no authorization check. The channel id is copied and every control
            // field is set to 0.
            case 0X9802:
                RealVideoMsg realVideoMsg = JSON.parseObject(JSON.toJSONString(mainVehicleInfo.getData()),
                        RealVideoMsg.class);
                // 发送给808关闭实时视频
                RealTranmissionControl realTranmissionControl = new RealTranmissionControl();
                realTranmissionControl.setChannelNum(realVideoMsg.getChannelId());
                realTranmissionControl.setChangeStreamType(0);
                realTranmissionControl.setCloseVideoType(0);
                realTranmissionControl.setControl(0);
                device.sendMsg(msgUtil.buildT808Message(
                        0X9102,
                        realTranmissionControl,
                        device));
                // 不需要应答
                break;
        }
    }

    /**
     * Resolves the vehicle's device once, then routes 0x9A01 to startPlayback and 0x9A02 to
     * controlPlayback. Other data types and unknown vehicles produce nothing.
     */
    private void dispatchPlayback(Object msgBody, T809PlatformParam platformParam) {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        MonitorInfo monitorInfo = deviceManager
                .getMonitorByNameAndColor(mainVehicleInfo.getVehicleNo(),
                        String.valueOf(mainVehicleInfo.getVehicleColor()));
        if (monitorInfo == null) {
            return;
        }
        String deviceId = monitorInfo.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        T808Device device = (T808Device) deviceManager.getDeviceByDeviceId(deviceId);
        if (device == null) {
            return;
        }
        switch (mainVehicleInfo.getDataType()) {
            case 0x9A01:
                this.startPlayback(mainVehicleInfo, device, platformParam);
                break;
            case 0x9A02:
                this.controlPlayback(mainVehicleInfo, device);
                break;
        }
    }

    /**
     * On a code mismatch this replies result 4 and returns without contacting the device.
     * Otherwise it sends T808 0x9201 remote playback for the requested window, then acks result 0.
     * Both acks use data type 0x1A01, length 35 and the resource port, and differ only in result.
     */
    private void startPlayback(MainVehicleInfo mainVehicleInfo, T808Device device, T809PlatformParam platformParam) {
        PlayBackMsgStartUp playBackMsgStartUp = JSON.parseObject(JSON.toJSONString(mainVehicleInfo.getData()),
                PlayBackMsgStartUp.class);
        if (!Objects.equals(playBackMsgStartUp.getAuthorizeCode(), platformParam.getAuthorizeCode1())) {
            PlayBackMsgStartUpAck playBackMsgStartUpAck = new PlayBackMsgStartUpAck();
            playBackMsgStartUpAck.setResult(4);
            playBackMsgStartUpAck.setServerIp(videoConfig.checkServer);
            playBackMsgStartUpAck.setServerPort(videoConfig.checkResourceTcpPort);
            mainVehicleInfo.setDataType(0X1A01);
            mainVehicleInfo.setDataLength(35);
            T809Message t809Message = this.buildT809Message(playBackMsgStartUpAck, 0X1A00, mainVehicleInfo, platformParam.getCenterId());
            t809Manager.sendToMainByServerIp(t809Message, platformParam.getIp(), platformParam.getCenterId());
            return;
        }
        // 向808发送回放请求
        RemotePlayback remotePlayback = new RemotePlayback();
        remotePlayback.setChannelNum(playBackMsgStartUp.getChannelId());
        // Both window bounds are scaled by 1000L into long before formatting, as in the other
        // video handlers.
        remotePlayback.setEndTime(DateFormatUtil.formatTimestamp(playBackMsgStartUp.getPlayBackEndTine() * 1000L));
        remotePlayback.setStartTime(DateFormatUtil.formatTimestamp(playBackMsgStartUp.getPlayBackStartTine() * 1000L));
        remotePlayback.setServerIp(videoConfig.checkServer);
        remotePlayback.setTcpPort(videoConfig.checkTcpPort);
        remotePlayback.setUdpPort(0);
        remotePlayback.setForwardOrRewind(0);
        remotePlayback.setVideoType(playBackMsgStartUp.getAvitemType());
        remotePlayback.setStreamType(playBackMsgStartUp.getStreamType());
        remotePlayback.setStorageType(playBackMsgStartUp.getMemType());
        // Remote mode and forward-or-rewind are fixed at 0 here. Later speed and position changes
        // arrive through controlPlayback.
        remotePlayback.setRemoteMode(0);
        // The device command goes out before the success ack, the reverse of the order in
        // startRealVideo.
        device.sendMsg(msgUtil.buildT808Message(0X9201, remotePlayback, device));

        // 向上级平台发送回放请求应答
        PlayBackMsgStartUpAck playBackMsgStartUpAck = new PlayBackMsgStartUpAck();
        playBackMsgStartUpAck.setResult(0);
        playBackMsgStartUpAck.setServerIp(videoConfig.checkServer);
        playBackMsgStartUpAck.setServerPort(videoConfig.checkResourceTcpPort);
        mainVehicleInfo.setDataType(0X1A01);
        mainVehicleInfo.setDataLength(35);
        T809Message t809Message = this.buildT809Message(playBackMsgStartUpAck, 0X1A00, mainVehicleInfo, platformParam.getCenterId());
        t809Manager.sendToMainByServerIp(t809Message, platformParam.getIp(), platformParam.getCenterId());
    }

    /**
     * Translates a playback control body into T808 0x9202. Channel number is fixed at 0 rather
     * than taken from the request; drag time, fast time and control type are copied across. No
     * reply goes to the main link.
     */
    private void controlPlayback(MainVehicleInfo mainVehicleInfo, T808Device device) {
        DownPlaybackMsgControl downPlaybackMsgControl = JSON.parseObject(JSON.toJSONString(mainVehicleInfo.getData()),
                DownPlaybackMsgControl.class);
        // 发送给808控制录像回放
        RemotePlaybackControl remotePlaybackControl = new RemotePlaybackControl();
        remotePlaybackControl.setChannelNum(0);
        remotePlaybackControl
                .setDragPlaybackTime(DateFormatUtil.formatTimestamp(downPlaybackMsgControl.getDateTime() * 1000L));
        remotePlaybackControl.setForwardOrRewind(downPlaybackMsgControl.getFastTime());
        remotePlaybackControl.setRemote(downPlaybackMsgControl.getControlType());

        device.sendMsg(msgUtil.buildT808Message(0X9202, remotePlaybackControl, device));
    }

    /**
     * Uses the same device resolution as dispatchPlayback, routing 0x9B01 to startDownload and
     * 0x9B03 to controlDownload.
     */
    private void dispatchDownload(Object msgBody, T809PlatformParam platformParam) {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        MonitorInfo monitorInfo = deviceManager
                .getMonitorByNameAndColor(mainVehicleInfo.getVehicleNo(),
                        String.valueOf(mainVehicleInfo.getVehicleColor()));
        if (monitorInfo == null) {
            return;
        }
        String deviceId = monitorInfo.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        T808Device device = (T808Device) deviceManager.getDeviceByDeviceId(deviceId);
        if (device == null) {
            return;
        }
        switch (mainVehicleInfo.getDataType()) {
            case 0x9B01:
                this.startDownload(mainVehicleInfo, platformParam, device);
                break;
            case 0x9B03:
                this.controlDownload(mainVehicleInfo, device);
                break;
        }
    }

    /**
     * Starts a file upload from the device to FTP. After the authorization check it prepares a
     * per-request directory, looks up the expected size, and registers the T808 serial in shared
     * tables. It then queues a XiZangWorker and only after that sends T808 0x9206, so the
     * bookkeeping and worker exist before the device is asked to upload.
     */
    private void startDownload(MainVehicleInfo mainVehicleInfo, T809PlatformParam platformParam, T808Device device) {
        // JsonConverter is used here in place of the JSON string round trip the other handlers
        // use.
        DownLoadMsgStartUp downLoadMsgStartUp = JsonConverter.convert(mainVehicleInfo.getData(), DownLoadMsgStartUp.class);
        // A mismatch replies result 4 with data length 1, and neither FTP work nor a device
        // command follows.
        if (!Objects.equals(downLoadMsgStartUp.getAuthorizeCode(), platformParam.getAuthorizeCode1())) {
            DownLoadMsgStartUpAck downLoadMsgStartUpAck = new DownLoadMsgStartUpAck();
            downLoadMsgStartUpAck.setResult(4);
            mainVehicleInfo.setDataLength(1);
            mainVehicleInfo.setDataType(0X1B01);
            T809Message t809Message = this.buildT809Message(downLoadMsgStartUpAck, 0X1B00, mainVehicleInfo, platformParam.getCenterId());
            t809Manager.sendToMainByServerIp(t809Message, platformParam.getIp(), platformParam.getCenterId());
            return;
        }

        // 向808发送下载请求
        MediaStorage mediaStorage = new MediaStorage();
        mediaStorage.setFtpUrl(videoConfig.vedioFtpHost);
        mediaStorage.setPort(videoConfig.vedioFtpPort);
        mediaStorage.setUserName(videoConfig.vedioFtpName);
        mediaStorage.setPwd(videoConfig.vedioFtpPwd);
        // Appending the current millisecond time gives each request its own directory under the
        // configured path. The same path is later handed to t809Manager and the worker.
        mediaStorage.setFilePath(videoConfig.vedioFtpPath + "/" + System.currentTimeMillis());
        mediaStorage.setChannelNumber(downLoadMsgStartUp.getChannelId());
        mediaStorage.setStartTime(DateFormatUtil.formatTimestamp(downLoadMsgStartUp.getStartTine() * 1000L));
        mediaStorage.setEndTime(DateFormatUtil.formatTimestamp(downLoadMsgStartUp.getEndTine() * 1000L));
        mediaStorage.setAlarm(downLoadMsgStartUp.getAlarmType());
        mediaStorage.setMediaType(downLoadMsgStartUp.getAvitemType());
        mediaStorage.setBitstream(downLoadMsgStartUp.getStreamType());
        mediaStorage.setStorageAddress(downLoadMsgStartUp.getMemType());
        mediaStorage.setDuty(7);

        try {
            // The directory is created over FTP on checkServer, while the device is given
            // vedioFtpHost; both take port and credentials from the same config.
            FtpHelper ftpHelper = new FtpHelper(videoConfig.checkServer, videoConfig.vedioFtpPort, videoConfig.vedioFtpName,
                    videoConfig.vedioFtpPwd);
            ftpHelper.connect();
            // The inner finally disconnects even when createDirectory throws. The outer catch only
            // logs, so a failed directory creation does not stop the request.
            try {
                ftpHelper.createDirectory(mediaStorage.getFilePath());
            } finally {
                ftpHelper.disconnect();
            }
        } catch (Exception e) {
            LOG.error("创建FTP目录失败, path={}", mediaStorage.getFilePath(), e);
        }
        // Expected size is looked up by the key start + "-" + end, for example
        // 1600000000-1600000600. When absent, the default 52428800, which is 50 × 1024 × 1024, is
        // used.
        Integer fileSize = PublicVariable.DWON_FILE_LIST
                .get(downLoadMsgStartUp.getStartTine() + "-" + downLoadMsgStartUp.getEndTine());
        if (fileSize == null) {
            fileSize = 52428800;
        }

        // The message is built before being sent so its serial number can key the bookkeeping that
        // follows.
        T808Message t808Message = msgUtil.buildT808Message(0x9206, mediaStorage, device);
        Integer msgSn = t808Message.getMsgHead().getMsgSN();
        // Links the device's mobile and this serial to the FTP directory inside t809Manager.
        t809Manager.putCheckVideoFile(t808Message.getMsgHead().getMobile(), msgSn, mediaStorage.getFilePath());
        // Records deviceNumber_serial in the shared DWON_FILE_MSG collection.
        PublicVariable.DWON_FILE_MSG.add(device.getDeviceNumber() + "_" + msgSn);

        // The worker receives the serial, expected size, device, config and directory. Its key in
        // the pool is simcardNumber_serial.
        XiZangWorker xiZangWorker = new XiZangWorker(t809Manager, msgUtil, msgSn, fileSize, device, videoConfig,
                mediaStorage.getFilePath());
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable(
                device.getSimcardNumber() + "_" + msgSn,
                xiZangWorker);

        // Sending last means the worker is already queued when the device starts to respond.
        device.sendMsg(t808Message);
    }

    /**
     * Forwards a download control to the device as T808 0x9207, copying the control type and
     * putting the session id in the message serial field. It looks the monitor up again and
     * returns without sending if that lookup fails or gives an empty device id. No reply goes
     * upward.
     */
    private void controlDownload(MainVehicleInfo mainVehicleInfo, T808Device device) {
        DownLoadMsgControl downLoadMsgControl = JSON.parseObject(JSON.toJSONString(mainVehicleInfo.getData()),
                DownLoadMsgControl.class);
        // 向808发送文件上传控制请求
        FileUploadControl fileUploadControl = new FileUploadControl();
        fileUploadControl.setControl(downLoadMsgControl.getType());
        fileUploadControl.setMsgSn(downLoadMsgControl.getSessionId());
        MonitorInfo monitorInfo = deviceManager
                .getMonitorByNameAndColor(mainVehicleInfo.getVehicleNo(),
                        String.valueOf(mainVehicleInfo.getVehicleColor()));
        if (monitorInfo == null) {
            return;
        }
        String deviceId = monitorInfo.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            return;
        }
        device.sendMsg(msgUtil.buildT808Message(0X9207, fileUploadControl, device));
    }

    /**
     * Answers supervision requests, sub type 0x9401, with result 1 and the request's supervision
     * id, as data type 0x1401 with length 5 inside message 0x1400. No device is involved, and
     * other types are ignored.
     */
    private void handleSupervision(Object msgBody, String serverIp, Integer centerId) {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        int type = mainVehicleInfo.getDataType();
        switch (type) {
            case 0x9401:
                SupervisionReq supervisionReq = JSON.parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()),
                        SupervisionReq.class);
                SupervisionAck supervisionAck = new SupervisionAck();
                supervisionAck.setSupervisionId(supervisionReq.getSupervisionId());
                supervisionAck.setResult(1);

                mainVehicleInfo.setDataType(0X1401);
                mainVehicleInfo.setDataLength(5);
                // As in buildT809Message, the data field receives a JSONObject copy of the ack
                // rather than the ack object itself.
                mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(supervisionAck)));
                t809Manager.sendToMainByServerIp(
                        msgUtil.buildT809MessageWithBody(0x1400, centerId, mainVehicleInfo),
                        serverIp,
                        centerId);
                break;
        }
    }

    /**
     * Answers duty checks (0x9305) and handling requests (0x9306) with fixed replies, using the
     * platform record's IP and center id. Both replies go out as message 0x1300.
     */
    private void handleEnterpriseDuty(Object msgBody, T809PlatformParam platformParam) {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        String serverIp = platformParam.getIp();
        Integer centerId = platformParam.getCenterId();
        int type = mainVehicleInfo.getDataType();
        switch (type) {
            case 0x9305:
                EnterpriseOnDutyReq enterpriseOnDutyReq = JSON
                        .parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()), EnterpriseOnDutyReq.class);
                EnterpriseOnDutyAck enterpriseOnDutyAck = new EnterpriseOnDutyAck();
                // Duty name and content are fixed strings; only the info id comes from the
                // request.
                enterpriseOnDutyAck.setDutyman("liantiao");
                enterpriseOnDutyAck.setInfoId(enterpriseOnDutyReq.getInfoId());
                enterpriseOnDutyAck.setInfoContent("收到");
                // Info length counts GBK bytes, not Java chars. The two-character content is 4
                // bytes in GBK, so the data length below becomes 63 + 4 = 67.
                enterpriseOnDutyAck
                        .setInfoLength(enterpriseOnDutyAck.getInfoContent().getBytes(Charset.forName("GBK")).length);

                mainVehicleInfo.setDataType(0X1305);
                mainVehicleInfo.setDataLength(63 + enterpriseOnDutyAck.getInfoLength());
                mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(enterpriseOnDutyAck)));
                t809Manager.sendToMainByServerIp(msgUtil.buildT809MessageWithBody(0x1300, centerId, mainVehicleInfo),
                        serverIp, centerId);
                break;
            case 0x9306:
                EnterpriseHandleReq enterpriseHandleReq = JSON.parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()),
                        EnterpriseHandleReq.class);
                EnterpriseHandleAck enterpriseHandleAck = new EnterpriseHandleAck();
                enterpriseHandleAck.setDutyman("liantiao");
                enterpriseHandleAck.setInfoId(enterpriseHandleReq.getInfoId());
                // Result 1 and data length 60 are fixed for every handling reply.
                enterpriseHandleAck.setResult(1);

                mainVehicleInfo.setDataType(0X1306);
                mainVehicleInfo.setDataLength(60);
                mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(enterpriseHandleAck)));
                t809Manager.sendToMainByServerIp(msgUtil.buildT809MessageWithBody(0x1300, centerId, mainVehicleInfo),
                        serverIp, centerId);
                break;
        }
    }

    /**
     * For sub type 0x9601, builds static vehicle info for a registered monitor and replies 0x1601
     * inside message 0x1600. Unregistered vehicles and other types get no reply. Owner name and
     * phone come from cached JSON in Redis when it is present.
     */
    private void uploadVehicleInfo(Object msgBody, T809PlatformParam platformParam) {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        String serverIp = platformParam.getIp();
        Integer centerId = platformParam.getCenterId();
        int type = mainVehicleInfo.getDataType();
        switch (type) {
            case 0x9601:
                // Looks up through registerManager rather than deviceManager, and passes the
                // colour as is rather than converted to a string.
                MonitorInfo monitorInfo = registerManager
                        .getRegisteredMonitorByName(mainVehicleInfo.getVehicleNo(), mainVehicleInfo.getVehicleColor());
                if (monitorInfo != null) {
                    // The key is monitorId + "_config_list", and the second argument, 10, is
                    // passed through to redisHelper.get unchanged.
                    String monitorJson = redisHelper.get(monitorInfo.getMonitorId() + "_config_list", 10);
                    ReCarInfo reCarInfo = new ReCarInfo();
                    VehicleStatic vehicleStatic = new VehicleStatic();
                    // The vehicle number is written into the vin field.
                    vehicleStatic.setVin(mainVehicleInfo.getVehicleNo());
                    vehicleStatic.setVehicleColor(String.valueOf(mainVehicleInfo.getVehicleColor()));
                    vehicleStatic.setVehicleType(monitorInfo.getVechicleTypeCode());
                    vehicleStatic.setTransType(monitorInfo.getTransType());
                    vehicleStatic.setVehicleNationality(platformParam.getZoneDescription());
                    // Owner id is the center id's decimal string.
                    vehicleStatic.setOwersId(String.valueOf(centerId));
                    JSONObject monitorCache = null;
                    // Without cached JSON, owner name and phone stay unset.
                    if (StringUtils.isNotEmpty(monitorJson)) {
                        monitorCache = JSONObject.parseObject(monitorJson);
                        vehicleStatic.setOwersName(monitorCache.getString("groupName"));
                        vehicleStatic.setOwersTel(monitorCache.getString("groupPhone"));
                    }
                    reCarInfo.setVehicle(vehicleStatic);

                    mainVehicleInfo.setDataType(0X1601);
                    // Data length is the GBK byte count of vehicleStatic.toString(), so it depends
                    // on that method's output format rather than on the encoded fields.
                    mainVehicleInfo.setDataLength(vehicleStatic.toString().getBytes(Charset.forName("GBK")).length);
                    mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(reCarInfo)));
                    t809Manager.sendToMainByServerIp(
                            msgUtil.buildT809MessageWithBody(0x1600, centerId, mainVehicleInfo), serverIp,
                            centerId);
                }
                break;
        }
    }

    /**
     * Dispatches sub types 0x9501 to 0x9505. Listening callback, photo and travel record requests
     * become T808 commands when the device is known. Sub types 0x9503 and 0x9505 reply directly to
     * the main link with a result saying whether the vehicle and device were found.
     */
    private void handleUpRequest(Object msgBody, String serverIp, Integer centerId) throws Exception {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        T809Message t809Message = null;
        int type = mainVehicleInfo.getDataType();
        UpVehicleAck upVehicleAck = null;
        MonitorInfo monitorInfo = deviceManager
                .getMonitorByNameAndColor(mainVehicleInfo.getVehicleNo(),
                        String.valueOf(mainVehicleInfo.getVehicleColor()));
        T808Device device = null;
        // Unlike the video handlers, an unknown vehicle does not end the method. device stays null
        // so the reply cases can report it, and the command cases skip sending.
        if (monitorInfo != null) {
            String deviceId = monitorInfo.getDeviceId();
            device = (T808Device) deviceManager.getDeviceByDeviceId(deviceId);
        }

        switch (type) {
            case 0x9501:
                MonitorReq monitorReq = JSON.parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()),
                        MonitorReq.class);
                // 向808发送电话回拨监听指令
                CallBack callBack = new CallBack();
                callBack.setSign(1);
                callBack.setMobile(monitorReq.getMonitorTel());
                if (device != null) {
                    device.sendMsg(msgUtil.buildT808Message(0X8400, callBack, device));
                }
                break;
            case 0x9502:
                TakePhotosReq takePhotosReq = JSON.parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()),
                        TakePhotosReq.class);
                // 发送给808进行拍照
                Photograph photograph = new Photograph();
                // Lens id and size come from the request. Quality 10, luminance 200, contrast 100,
                // saturation 100 and chroma 200 are fixed values.
                photograph.setWayID(takePhotosReq.getLensId());
                photograph.setCommand(1);
                photograph.setTime(0);
                photograph.setSaveSign(0);
                photograph.setDistinguishability(takePhotosReq.getSize());
                photograph.setQuality(10);
                photograph.setLuminance(200);
                photograph.setContrast(100);
                photograph.setSaturability(100);
                photograph.setChroma(200);
                if (device != null) {
                    device.sendMsg(msgUtil.buildT808Message(0X8801, photograph, device));
                }
                break;
            case 0x9503:
                VehicleMsgReq vehicleMsgReq = JSON.parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()),
                        VehicleMsgReq.class);
                // 直接返回
                upVehicleAck = new UpVehicleAck();

                // The request's message sequence is echoed in msgID. Result is 1 when no device
                // was found and 0 otherwise.
                upVehicleAck.setMsgID(vehicleMsgReq.getMsgSequence());
                upVehicleAck.setResult(0);
                if (device == null) {
                    upVehicleAck.setResult(1);
                }

                mainVehicleInfo.setDataType(0X1503);
                mainVehicleInfo.setDataLength(5);
                mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(upVehicleAck)));
                t809Message = msgUtil.buildT809MessageWithBody(0x1500, centerId, mainVehicleInfo);
                t809Manager.sendToMainByServerIp(t809Message, serverIp, centerId);
                break;
            case 0x9504:
                UpTravelReq upTravelReq = JSON.parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()),
                        UpTravelReq.class);
                TravelRecordCM travelRecordCM = new TravelRecordCM();
                travelRecordCM.setCw(upTravelReq.getCommandType());
                travelRecordCM.setBeginTime(upTravelReq.getBeginTime());
                travelRecordCM.setEndTime(upTravelReq.getEndTime());
                travelRecordCM.setProtocolType(upTravelReq.getProtocolType());
                DriverRecord driverRecord = new DriverRecord();
                // The driver record wrapper uses a fixed tag, zero length and zero reserve, with
                // the same command word as the travel request.
                driverRecord.setTag(43637);
                driverRecord.setCW(travelRecordCM.getCw());
                driverRecord.setLen(0);
                driverRecord.setKeep(0);
                travelRecordCM.setData(driverRecord);
                // 发送给808获取行驶记录
                if (device != null) {
                    device.sendMsg(msgUtil.buildT808Message(0X8700, travelRecordCM, device));
                }
                break;
            case 0x9505:
                // 直接返回
                upVehicleAck = new UpVehicleAck();
                upVehicleAck.setResult(0);
                if (device == null) {
                    upVehicleAck.setResult(2);
                }

                if (monitorInfo == null) {
                    upVehicleAck.setResult(1);
                }
                mainVehicleInfo.setDataType(0X1505);
                mainVehicleInfo.setDataLength(1);
                mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(upVehicleAck)));
                t809Message = msgUtil.buildT809MessageWithBody(0x1500, centerId, mainVehicleInfo);
                t809Manager.sendToMainByServerIp(t809Message, serverIp, centerId);
                break;
            default:
                break;
        }
    }

    /**
     * For 0x9205 and 0x9206, replies an ack with empty data (0x1205 or 0x1206) as message 0x1200.
     * 0x9207 changes exchange state, and 0x920A or 0x920B resend a cached message for the vehicle.
     * Other types are ignored.
     */
    private void handleDownAck(Object msgBody, String serverIp, Integer centerId) {
        MainVehicleInfo mainVehicleInfo = JSON.parseObject(JSON.toJSONString(msgBody), MainVehicleInfo.class);
        T809Message t809Message = null;
        int type = mainVehicleInfo.getDataType();
        switch (type) {
            case 0x9205:
                mainVehicleInfo.setDataType(0X1205);
                // Only data type and length change; the request's data field is carried into the
                // reply as received.
                mainVehicleInfo.setDataLength(0);
                t809Message = msgUtil.buildT809MessageWithBody(0x1200, centerId, mainVehicleInfo);
                t809Manager.sendToMainByServerIp(t809Message, serverIp, centerId);
                break;
            case 0x9206:
                mainVehicleInfo.setDataType(0X1206);
                mainVehicleInfo.setDataLength(0);
                t809Message = msgUtil.buildT809MessageWithBody(0x1200, centerId, mainVehicleInfo);
                t809Manager.sendToMainByServerIp(t809Message, serverIp, centerId);
                break;
            case 0x9207:
                ExchangeVehicleAck vehicleAck = JSON.parseObject(JSONObject.toJSONString(mainVehicleInfo.getData()),
                        ExchangeVehicleAck.class);
                // Result 0 calls setActive(true) on the exchange manager. Any other result removes
                // only this vehicle's entry, keyed vehicleNo + "-" + colour, for example ABC123-2.
                if (vehicleAck.getResult() == 0) {
                    exchangeManager.setActive(true);
                } else {
                    exchangeManager.removeExchangeInfo(mainVehicleInfo.getVehicleNo() + "-" + mainVehicleInfo.getVehicleColor());
                }
                break;
            case 0x920A:
                // 0x120A concatenates as its decimal value 4618, so the key looks like
                // ABC123_4618; the 0x920B branch likewise uses 4619.
                String driver_info_key = mainVehicleInfo.getVehicleNo() + "_" + 0x120A;

                t809Message = t809MsgUpManager.getMsg(driver_info_key);
                if (t809Message != null) {
                    // Before resending, the cached message's head is re-targeted at this center id
                    // and server IP. Nothing is sent when no message is cached.
                    t809Message.getMsgHead().setMsgGNSSCenterId(centerId);
                    t809Message.getMsgHead().setServerIp(serverIp);
                    t809Manager.sendToMainByServerIp(t809Message
                            , serverIp, centerId);
                }
                break;
            case 0x920B:
                String ewaybill_key = mainVehicleInfo.getVehicleNo() + "_" + 0x120B;

                t809Message = t809MsgUpManager.getMsg(ewaybill_key);
                if (t809Message != null) {
                    t809Message.getMsgHead().setMsgGNSSCenterId(centerId);
                    t809Message.getMsgHead().setServerIp(serverIp);
                    t809Manager.sendToMainByServerIp(t809Message
                            , serverIp, centerId);
                }
                break;
        }
    }

    /**
     * Compares the request's verify code with the platform's. A mismatch replies 0x9002 with
     * result 1 and returns. A match sets branch status 1 and persists it, records this channel as
     * the branch channel, pushes status to web clients, and replies result 0.
     */
    private void handleBranchConnect(Object msgBody, Channel channel, String address,
                                     Integer centerId) throws Exception {
        BranchConnectReq branchConnectReq = (BranchConnectReq) msgBody;
        BranchConnectionAck ack = new BranchConnectionAck();
        ack.setResult(0);
        // intValue() forces a numeric int comparison rather than a comparison of boxed references.
        if (branchConnectReq.getVerifyCode() != t809Manager.getPlatformParamByBranchIp(address, centerId).getVerifyCode()
                .intValue()) {
            ack.setResult(1);
            channel.writeAndFlush(msgUtil
                    .buildT809MessageWithBody(0x9002, centerId, ack));
            return;
        }
        // setBranchChannel below is what later lets a 0x9005 message pass the check in
        // channelRead; without it, that check closes the channel.
        t809Manager.getPlatformParamByBranchIp(address, centerId).setBranchStatus(1);
        t809Manager.updateStatusByBranchIp(address, centerId);
        t809Manager.setBranchChannel(channel, centerId);
        // Web clients receive the updated status before the peer sees the ack.
        WebClientManager.sendCheckT809MsgToWeb(msgUtil.getT809StatusMsg());
        channel.writeAndFlush(msgUtil
                .buildT809MessageWithBody(0x9002, centerId, ack));
    }

    /**
     * Every exception closes the context. One whose message contains the given text is logged
     * without a stack trace; all others are logged with it.
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        if (cause.getMessage() != null && cause.getMessage().contains("远程主机强迫关闭了一个现有的连")) {
            LOG.error("T809-从链路-Unexpected exception from downstream, cause={}", cause.getMessage());
            context.close();
            return;
        }
        LOG.error("T809-从链路-Unexpected exception from downstream, cause={}", cause.getMessage(), cause);
        context.close();
    }

    /**
     * First, if the channel maps to a platform, the main link is sent 0x1008 with reason 0. The
     * branch is then closed, and after 1 s its status is set to 0 and persisted. After another 0.5
     * s the alert is emailed and status is pushed to web clients. Last, the mapping is removed,
     * the event propagated and the channel closed. Both sleeps run on the thread calling this
     * method, holding it for 1.5 s.
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // address is the bare IP used for platform lookups. remoteAddress is the full address
        // string passed to the channel lookups and to removeChannel.
        final String address = MessageBuilder.getRemoteIp(ctx.channel());
        String remoteAddress = ctx.channel().remoteAddress().toString();
        T809PlatForm t809PlatForm = t809Manager.getPlateChannel(remoteAddress);
        Integer centerId = t809Manager.getCenterIdByChannel(remoteAddress);
        if (t809PlatForm != null) {
            BranchClose branchClose = new BranchClose();
            branchClose.setReasonCode(0);
            T809Message t809Message = msgUtil.buildT809MessageWithBody(0x1008, centerId,
                    branchClose);
            t809Manager.sendToMainByT809Plat(t809Message, t809PlatForm);
        }
        // closeBranch gets the platform's configured IP when the channel was known, and the remote
        // IP otherwise.
        t809Manager.closeBranch(t809PlatForm != null ? t809PlatForm.getPlatformParam().getIp() : address, centerId);
        Thread.sleep(1000L);
        t809Manager.getPlatformParamByBranchIp(address, centerId).setBranchStatus(0);
        t809Manager.updateStatusByBranchIp(address, centerId);
        Thread.sleep(500L);
        emailUtil.sendEmail("T809从链路异常断开", "T809从链路IP:" + address + "<br/>" + "平台接入码:" + centerId);
        LOG.error("T809从链路[" + remoteAddress + "]连接断开");
        WebClientManager.sendCheckT809MsgToWeb(msgUtil.getT809StatusMsg());
        // The channel mapping is removed only after every step above that reads it.
        t809Manager.removeChannel(remoteAddress);
        ctx.fireChannelInactive();
        ctx.channel().close();
    }

    /**
     * The empty body means user events stop here and are not passed on to later handlers.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    }

    /**
     * Puts a JSONObject copy of the module into the passed mainVehicleInfo's data, mutating it,
     * and wraps it as a T809 message with the given id and center id. Callers set data type and
     * length before calling.
     */
    private T809Message buildT809Message(MainModule mainModule, Integer msgId, MainVehicleInfo mainVehicleInfo,
                                         Integer centerId) {
        mainVehicleInfo.setData(JSON.parseObject(JSON.toJSONString(mainModule)));
        return
                msgUtil.buildT809MessageWithBody(msgId, centerId, mainVehicleInfo);
    }
}
