/*
 * Final inbound handler of the pipeline. It logs each decoded message as JSON and passes it to
 * ThMsgHandler. It closes the channel on any exception or when reads go idle. It drops the
 * channel's device registration when the connection ends.
 */
package com.zw.protocol.th.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.handle.DeviceManager;
import com.zw.handle.queue.RedisQueue;
import com.zw.handle.th.ThMsgHandler;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring bean; all collaborators come in through the constructor.
 */
@Component
public class ThInboundHandler extends ChannelInboundHandlerAdapter {

    private final static Logger LOG = LoggerFactory.getLogger(ThInboundHandler.class);
    private ThMsgHandler msgHandler;
    private MessageBuilder msgUtil;
    private DeviceManager deviceManager;
    private RedisQueue redisQueue;

    public ThInboundHandler(ThMsgHandler msgHandler, DeviceManager deviceManager, RedisQueue redisQueue, MessageBuilder messageBuilder) {
        this.msgHandler = msgHandler;
        this.deviceManager = deviceManager;
        this.redisQueue = redisQueue;
        this.msgUtil = messageBuilder;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The decoded object is serialised with fastjson just for the log line.
        LOG.info(ctx.channel().remoteAddress() + "天禾-服务器接收到消息：" + JSON.toJSONString(msg));
        msgHandler.channelRead(ctx, msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
        // The exception message may be null. The two matched texts are OS reports of a connection
        // closed by the peer, and they change only the log output.
        String message = cause.getMessage();
        if (message != null && message.contains("远程主机强迫关闭了一个现有的连接")) {
            LOG.error("天禾-服务器-远程主机强迫关闭了一个现有的连接" + message);
        } else if (message != null && message.contains("Connection reset by peer")) {
            LOG.error("天禾-服务器连接异常" + message);
        } else {
            LOG.error("天禾-服务器未知异常-{}", message, cause);
        }
        // Every branch closes the connection.
        context.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // The device is looked up before removal so its number can still be logged.
        ProtocolDevice d = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
        if (d != null) {

            LOG.debug("=============设备主动断开连接(" + d.getDeviceNumber() + ")===============");
        }

        deviceManager.removeByChannel(ctx.channel());
        // Passes the inactive event on to later handlers.
        ctx.fireChannelInactive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only reader-idle events act here. They come from an IdleStateHandler placed earlier in
        // the pipeline. Other user events are not passed on.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state() == IdleState.READER_IDLE) {
                // 读超时则断开连接
                ctx.channel().close();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(ctx.channel().remoteAddress() + "---No data was sent for a while.read time out... ...");
                }
            }
        }
    }
}
