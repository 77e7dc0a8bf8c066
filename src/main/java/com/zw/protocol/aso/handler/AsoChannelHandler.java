/*
 * Receives already-decoded T808Message objects from a Netty channel and hands each one to the
 * ASOMessageHandler, while tying the connection lifecycle to the DeviceManager. Exceptions are
 * logged by kind and read-idle events time the connection out; both end by closing the channel.
 * Netty then calls channelInactive, which looks up the bound device for a log line and removes the
 * binding, so per-channel cleanup happens in one place.
 */
package com.zw.protocol.aso.handler;

import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.aso.ASOMessageHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.SocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 艾赛欧协议接收处理
 *
 */
public class AsoChannelHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(AsoChannelHandler.class);

    private ASOMessageHandler messageHandler;
    private RedisQueue redisQueue;
    private MessageBuilder msgUtil;
    private DeviceManager deviceManager;

    public AsoChannelHandler(ASOMessageHandler handler,
                             RedisQueue redisQueue,
                             MessageBuilder msgUtil,
                             DeviceManager deviceManager) {
        this.messageHandler = handler;
        this.redisQueue = redisQueue;
        this.msgUtil = msgUtil;
        this.deviceManager = deviceManager;
    }

    /**
     * 将收到的消息作为T808Message交给messageHandler的handle(ctx, message)方法处理
     */
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The decoder ahead of this handler must emit T808Message objects; any other type fails
        // this cast, and Netty routes the ClassCastException to exceptionCaught, which closes the
        // channel.
        T808Message message = (T808Message) msg;
        messageHandler.handle(ctx, message);
    }

    /**
     * Chooses a log line by matching the exception text against a Chinese forced-close message and
     * the English peer-reset message; a null message falls through to the last branch, the only
     * one that also logs the stack trace.
     */
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        String causeMessage = cause.getMessage();
        if (causeMessage != null && causeMessage.contains("远程主机强迫关闭了一个现有的连接")) {
            LOG.error("艾赛欧-服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
        } else if (causeMessage != null && causeMessage.contains("Connection reset by peer")) {
            LOG.error("艾赛欧-服务器连接异常" + cause.getMessage());
        } else {
            LOG.error("艾赛欧-服务器未知异常-{}", cause.getMessage(), cause);
        }
        // Every branch closes the channel, which leads to channelInactive and removal of the
        // device binding.
        context.close();
    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // The lookup comes before removal so the disconnect log can still name the device and its
        // monitored object; the null check covers channels with no bound device.
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
        if (device != null) {
            LOG.debug(ctx.channel().remoteAddress() + "艾赛欧-设备断开连接(" + device.getDeviceNumber() + "),绑定监控对象：" + device.getMonitorName());
        }
        deviceManager.removeByChannel(ctx.channel());
        // Passes the event on so later handlers in the pipeline also see the disconnect.
        ctx.fireChannelInactive();
    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        Channel channel = ctx.channel();
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader-idle closes the channel; writer-idle, all-idle and non-idle events are
            // left untouched here.
            if (e.state() == IdleState.READER_IDLE) {
                channel.close();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(channel.remoteAddress() + "---No data was received for a while ,read time out... ...");
                }
            }
        }
    }

    public SocketAddress getLocalAddress(ChannelHandlerContext context) {
        return context.channel().localAddress();
    }

    public SocketAddress getRemoteAddress(ChannelHandlerContext context) {
        return context.channel().remoteAddress();
    }

}
