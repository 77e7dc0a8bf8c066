/*
 * Runs the client side of a T809 main link. On connect it sends a 0x1001 login built from the
 * platform parameters for the peer address and center id, then handles the decoded messages the
 * pipeline delivers. A successful login ack stores the verify code and main status through
 * T809Manager, pushes status to the web side, and replays pending exchange data and buffered GPS
 * points; failed acks close the link. User events send keep-alives. A disconnect records the break
 * time that gates the next exchange replay, mails an alert and notifies the peer over the branch
 * link before closing the main link.
 */
package com.zw.protocol.t809.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.ApplicationEntity;
import com.zw.domain.msg.t809.ReUpGpsInfo;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.body.ExchangeManagerInfo;
import com.zw.domain.msg.t809.body.LoginAck;
import com.zw.domain.msg.t809.body.MainBreak;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.domain.msg.t809.body.T809Login;
import com.zw.domain.msg.t809.body.module.ExchangeVehicleReq;
import com.zw.domain.msg.t809.body.module.ReGpsInfo;
import com.zw.handle.WebClientManager;
import com.zw.handle.t809.ExchangeManager;
import com.zw.handle.t809.ReUpGpsInfoManager;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.util.EmailSender;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 主链路处理器
 */
public class T809MainLinkHandler extends ChannelInboundHandlerAdapter {

    private static Logger logger = LogManager.getLogger(T809MainLinkHandler.class);

    private ApplicationEntity t809ServerEntity;

    private MessageBuilder msgUtil;

    private T809Manager t809Manager;

    /**
     * The platform access code used for login, keep-alive and disconnect messages; channelRead
     * uses the center id from each message header instead.
     */
    private Integer centerId;

    private WebClientManager webClientManager;

    private ExchangeManager exchangeManager;

    private EmailSender emailUtil;

    private ReUpGpsInfoManager reUpGpsInfoManager;

    /**
     * Setters return this so the handler can be configured in one chain.
     */
    public T809MainLinkHandler setReUpGpsInfoManager(ReUpGpsInfoManager reUpGpsInfoManager) {
        this.reUpGpsInfoManager = reUpGpsInfoManager;
        return this;
    }

    public T809MainLinkHandler setEmailUtil(EmailSender emailUtil) {
        this.emailUtil = emailUtil;
        return this;
    }

    public T809MainLinkHandler setMsgUtil(MessageBuilder msgUtil) {
        this.msgUtil = msgUtil;
        return this;
    }

    public T809MainLinkHandler setCenterId(Integer centerId) {
        this.centerId = centerId;
        return this;
    }

    public T809MainLinkHandler setT809Manager(T809Manager t809Manager) {
        this.t809Manager = t809Manager;
        return this;
    }

    public T809MainLinkHandler setExchangeManager(ExchangeManager exchangeManager) {
        this.exchangeManager = exchangeManager;
        return this;
    }

    public T809MainLinkHandler setWebClientManager(WebClientManager webClientManager) {
        this.webClientManager = webClientManager;
        return this;
    }

    public T809MainLinkHandler setT809ServerEntity(ApplicationEntity t809ServerEntity) {
        this.t809ServerEntity = t809ServerEntity;
        return this;
    }

    /**
     * 处理连接建立事件: 连接建立后发送主链路登录请求消息
     *
     * @param ctx TCP的pipeline处理器容器
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Passes the event on before sending the login, so later handlers see the connection
        // first.
        ctx.fireChannelActive();
        sendLogin(ctx.channel(), this.centerId);
    }

    private void sendLogin(Channel channel, Integer centerId) {
        String address = MessageBuilder.getRemoteIp(channel);
        T809PlatformParam param = t809Manager.getPlatformParamByMainIp(address, centerId);
        // Login is skipped when no platform is configured for the address, when its main client
        // flag is 0, or when the main link is already marked up with a verify code above 10.
        if (param == null) {
            logger.error("主链路[" + address + "],[" + centerId + "]登录无平台信息");
            return;
        }
        if (param.getMainClient().equals(0)) {
            logger.error("主链路[" + address + "],[" + centerId + "]登录平台主链路未开启");
            return;
        }
        if (param.getMainStatus().equals(1) && param.getVerifyCode() > 10) {
            logger.error("主链路[" + address + "],[" + centerId + "]登录主链路连接且校验码存在");
            return;
        }
        T809Login login = new T809Login();
        login.setDownLinkIp(this.t809ServerEntity.getHost());
        login.setDownLinkPort(this.t809ServerEntity.getPort());
        // The platform user name must be numeric, since it is parsed into the integer user id; a
        // non-numeric value throws here.
        login.setUserID(Integer.parseInt(param.getUserName()));
        login.setPassword(param.getPassword());
        // The 0x1001 login carries this server's own host and port as the down-link address.
        channel.writeAndFlush(this.msgUtil.buildT809MessageWithBody(0x1001, centerId, login));
    }

    /**
     * 处理接收到的T809消息
     *
     * @param ctx TCP的pipeline处理器容器
     * @param msg 接收到的T809消息对象
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        String address = MessageBuilder.getRemoteIp(ctx.channel());
        logger.info("T809主链路[" + address + "]接收到消息：" + JSON.toJSONString(msg));
        T809Message message = (T809Message) msg;
        Integer msgID = message.getMsgHead().getMsgID();
        Integer centerId = message.getMsgHead().getMsgGNSSCenterId();
        // Every received message is forwarded to the web side before any handling.
        WebClientManager.sendCheckT809MsgToWeb(this.msgUtil.buildT809Message(message));
        switch (msgID) {
            case 0x1002:
                LoginAck ack = (LoginAck) message.getMsgBody();
                StringBuilder loginMsg = new StringBuilder("T809应答主链路[" + address + "];平台接入码:[" + centerId + "];登录返回:");
                // Result 0 is success; 1 to 4 end the main link through T809Manager.closeMain,
                // while 5, 6 and unknown codes only close this channel.
                switch (ack.getResult()) {
                    case 0:
                        // The verify code and status 1 are written on the cached platform
                        // parameters and then persisted by updateStatusByMainIp; sendLogin reads
                        // them to skip a second login.
                        t809Manager.getPlatformParamByMainIp(address, centerId).setVerifyCode(ack.getVerifyCode());
                        t809Manager.getPlatformParamByMainIp(address, centerId).setMainStatus(1);
                        t809Manager.updateStatusByMainIp(address, centerId);
                        WebClientManager.sendCheckT809MsgToWeb(this.msgUtil.getT809StatusMsg());
                        loginMsg.append("登录成功");
                        // Pending exchange data is replayed before the buffered GPS points.
                        sendExchangeInfo(address, centerId);
                        resendGpsInfo(address, centerId);
                        break;
                    case 1:
                        t809Manager.closeMain(address, centerId);
                        loginMsg.append("IP地址不正确");
                        break;
                    case 2:
                        t809Manager.closeMain(address, centerId);
                        loginMsg.append("接入码不正确");
                        break;
                    case 3:
                        t809Manager.closeMain(address, centerId);
                        loginMsg.append("用户没有注册");
                        break;
                    case 4:
                        t809Manager.closeMain(address, centerId);
                        loginMsg.append("密码错误");
                        break;
                    case 5:
                        ctx.channel().close();
                        loginMsg.append("资源紧张，稍后在连接(已经占用)");
                        break;
                    case 6:
                        ctx.channel().close();
                        loginMsg.append("其他原因");
                        break;
                    default:
                        ctx.channel().close();
                        loginMsg.append("其他返回值:" + ack.getResult());
                        break;
                }
                // Every login ack, success or failure, is mailed and logged at error level.
                emailUtil.sendEmail("T809主链路连接反馈结果", "主链路IP:" + address + "<br/>平台接入码:" + centerId + "<br/>" + loginMsg.toString());
                logger.error(loginMsg.toString());
                break;
            case 0x9003:
                logger.error("上级平台应答从链路[" + address + "]注销");
                // 0x9003 is answered with a bodiless 0x9004 sent over the same platform's branch
                // link; status is pushed to the web after a one-second pause.
                T809Message t809Message = this.msgUtil.buildT809MessageWithBody(0x9004, centerId, (T809MsgBody) null);
                t809Manager.sendToBranchByServerIp(t809Message, address, centerId);
                Thread.sleep(1000);
                WebClientManager.sendCheckT809MsgToWeb(this.msgUtil.getT809StatusMsg());
                break;
            case 0x1004:
                logger.error("上级平台应答主链路[" + address + "]注销");
                // 0x1004 closes the main link, then pushes the updated status after one second.
                t809Manager.closeMain(address, centerId);
                Thread.sleep(1000);
                WebClientManager.sendCheckT809MsgToWeb(this.msgUtil.getT809StatusMsg());
                break;
            default:
                break;
        }
    }

    /**
     * Replays GPS points buffered for this platform as 0x1200 messages with data type 0x1203, one
     * per ReGpsInfo entry; nothing is sent when there is no entry or the list is empty.
     */
    private void resendGpsInfo(String serverIp, Integer centerId) {
        ReUpGpsInfo reInfo = this.reUpGpsInfoManager.getReInfo(serverIp, centerId);
        if (reInfo == null || reInfo.getGpsInfoList().isEmpty()) {
            return;
        }
        List<ReGpsInfo> gpsInfoList = null;
        MainVehicleInfo vehicleInfo = null;
        gpsInfoList = reInfo.getGpsInfoList();
        vehicleInfo = new MainVehicleInfo();
        vehicleInfo.setVehicleNo(reInfo.getVehicleNo());
        vehicleInfo.setVehicleColor(reInfo.getVehicleColor());
        vehicleInfo.setDataType(0x1203);
        for (ReGpsInfo reGpsInfo : gpsInfoList) {
            // The count is recomputed from the point list and sets the declared data length as 1
            // plus 36 per point, e.g. 5 points give 1 + 180 = 181.
            reGpsInfo.setGnssCnt(reGpsInfo.getGpsList().size());
            vehicleInfo.setDataLength(1 + 36 * reGpsInfo.getGnssCnt());
            // The same MainVehicleInfo is reused; its data is replaced by a JSON copy of the
            // current entry before each send.
            vehicleInfo.setData(JSON.parseObject(JSON.toJSONString(reGpsInfo)));
            t809Manager.sendToMainByServerIp(this.msgUtil.buildT809MessageWithBody(0x1200, centerId, vehicleInfo), serverIp, centerId);
        }
        // The manager is cleared after the loop, whatever each send returned.
        this.reUpGpsInfoManager.clear();
    }

    private void sendExchangeInfo(String serverIp, Integer centerId) {
        // Replay runs only when exchange tracking is active and channelInactive has recorded a
        // break time.
        if (!this.exchangeManager.isActive() || this.exchangeManager.getBreakTime() == 0) {
            return;
        }
        Map<String, ExchangeManagerInfo> infoMap = this.exchangeManager.getInfoMap();
        MainVehicleInfo vehicleInfo = null;
        ExchangeVehicleReq req = null;
        T809Message t809Message = null;
        for (ExchangeManagerInfo info : infoMap.values()) {
            req = new ExchangeVehicleReq();
            vehicleInfo = info.getInfo();
            long nowTime = System.currentTimeMillis();
            // The end time sent is the earlier of the stored end time and now; e.g. an end time an
            // hour ahead is sent as the current time.
            if (info.getEndTime() > nowTime) {
                req.setEndTime(nowTime);
            } else {
                req.setEndTime(info.getEndTime());
            }
            vehicleInfo.setData(JSON.parseObject(JSON.toJSONString(req)));
            t809Message = this.msgUtil.buildT809MessageWithBody(0x1200, centerId, vehicleInfo);
            t809Manager.sendToMainByServerIp(t809Message, serverIp, centerId);
        }
        // Every tracked entry is sent before the manager is cleared.
        this.exchangeManager.clear();
    }

    /**
     * 错误处理
     *
     * @param context TCP的pipeline处理器容器
     * @param cause   异常信息
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        // String.valueOf turns a null message into "null", so the checks never fail on it; both
        // known reset messages are logged without the stack trace, and the context is closed in
        // every case.
        if (String.valueOf(cause.getMessage()).contains("远程主机强迫关闭了一个现有的连接")) {
            logger.error("T809客服端服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
        } else if (String.valueOf(cause.getMessage()).contains("Connection reset by peer")) {
            logger.error("T809客服端服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
        } else {
            logger.error("T809客服端服务器未知异常-{}", cause.getMessage(), cause);
        }
        context.close();
    }

    /**
     * 心跳：触发用户事件时发送链路保持消息，发送失败则关闭连接
     *
     * @param ctx TCP的pipeline处理器容器
     * @param evt 上游的事件或者对象等信息的抽象
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Any user event, not only idle ones, sends a bodiless 0x1005 keep-alive through
        // T809Manager; a failed send closes the channel.
        T809Message t809Message = this.msgUtil.buildT809MessageWithBody(0x1005, this.centerId, (T809MsgBody) null);
        String address = MessageBuilder.getRemoteIp(ctx.channel());
        boolean flage = t809Manager.sendToMainByServerIp(t809Message, address, this.centerId);
        if (!flage) {
            ctx.close();
        }
    }

    /**
     * 关闭通道处理
     *
     * @param ctx TCP的pipeline处理器容器
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        logger.error("主链路[" + ctx.channel().remoteAddress().toString() + "]连接断开");
        // The break time is recorded only while exchange tracking is active; sendExchangeInfo
        // needs it to be non-zero after the next login.
        if (this.exchangeManager.isActive()) {
            this.exchangeManager.setBreakTime(System.currentTimeMillis());
        }
        String address = MessageBuilder.getRemoteIp(ctx.channel());
        emailUtil.sendEmail("T809主链路异常断开", "主链路IP:" + address + "<br/>平台接入码:" + this.centerId);
        MainBreak mainBreak = new MainBreak();
        mainBreak.setErrorCode(0);
        // The peer is told of the main-link break with 0x1007 and error code 0 over the branch
        // link, and 500 ms pass before the main link is closed through T809Manager.
        T809Message t809Message = this.msgUtil.buildT809MessageWithBody(0x1007, this.centerId, mainBreak);
        t809Manager.sendToBranchByServerIp(t809Message, address, this.centerId);
        TimeUnit.MILLISECONDS.sleep(500);
        t809Manager.closeMain(address, this.centerId);
        // The event is propagated before the channel is closed.
        ctx.fireChannelInactive();
        ctx.channel().close();
    }
}
