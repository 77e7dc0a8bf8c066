/*
 * The last inbound stage for KKS connections. Each decoded message is logged as JSON and passed to
 * KKSMsgHandler. Exceptions are logged by kind and close the channel. When a channel goes
 * inactive, its device entry is removed before the event moves on. The device manager is set only
 * through withDeviceManager, so that must be called before any channel goes inactive.
 */
package com.zw.protocol.kks.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.kks.KKSMsg;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.kks.KKSMsgHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KksHandler extends ChannelInboundHandlerAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(KksHandler.class);
    private KKSMsgHandler kksMsgHandler;
    private MessageBuilder msgUtil;
    private RedisQueue redisQueue;
    private WebClientManager webClientManager;

    private DeviceManager deviceManager;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public KksHandler withDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
        return this;
    }

    public KksHandler withWebClientManager(WebClientManager webClientManager) {
        this.webClientManager = webClientManager;
        return this;
    }

    public KksHandler(KKSMsgHandler handler, MessageBuilder msgUtil, RedisQueue redisQueue) {
        this.kksMsgHandler = handler;
        this.msgUtil = msgUtil;
        this.redisQueue = redisQueue;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        LOG.info("康凯斯-服务器接收到消息：" + JSON.toJSONString(msg));
        // The cast assumes every object reaching this handler is a KKSMsg.
        kksMsgHandler.handle(ctx, (KKSMsg) msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        String message = cause.getMessage();
        // The two known texts mark a disconnect from the peer side and are logged without a stack
        // trace; any other cause is logged in full.
        if (message != null && message.contains("远程主机强迫关闭了一个现有的连接")) {
            LOG.error("康凯斯-服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
        } else if (message != null && message.contains("Connection reset by peer")) {
            LOG.error("康凯斯-服务器连接异常" + cause.getMessage());
        } else {
            LOG.error("康凯斯-服务器未知异常-{}", cause.getMessage(), cause);
        }
        // Every exception closes the context, whichever branch logged it.
        context.close();
    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // The device is looked up before removal so its number can still be logged.
        ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
        if (device != null) {
            LOG.debug("KKS设备断开连接 " + device.getDeviceNumber());
        }
        deviceManager.removeByChannel(ctx.channel());
        // Passes the event on so later handlers also see the channel go inactive.
        ctx.fireChannelInactive();
    }

    /**
     * The body is empty and does not call fireUserEventTriggered, so user events stop at this
     * handler.
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    }
}
