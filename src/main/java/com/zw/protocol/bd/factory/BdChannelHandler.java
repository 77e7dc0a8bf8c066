/*
 * Passes each decoded BDMessage to BdMsgHandler. It closes the channel on any exception or on a
 * reader idle timeout, and removes the channel's device from DeviceManager when the channel goes
 * inactive. Dependencies come in through the constructor and the fluent with... setters.
 */
package com.zw.protocol.bd.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.bd.BDMessage;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.bdtd.BdMsgHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 北斗消息处理的handler
 */
public class BdChannelHandler extends ChannelInboundHandlerAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(BdChannelHandler.class);
    private BdMsgHandler msgHandler;
    private RedisQueue redisQueue;
    private MessageBuilder msgUtil;
    private DeviceManager deviceManager;
    private WebClientManager webClientManager;


    /**
     * Fluent setter that must be called before the channel goes inactive, since channelInactive
     * uses deviceManager without a null check.
     */
    public BdChannelHandler withDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
        return this;
    }

    public BdChannelHandler withWebClientManager(WebClientManager webClientManager) {
        this.webClientManager = webClientManager;
        return this;
    }


    /**
     * 业务逻辑的具体实现，该构造函数用于注入
     */
    public BdChannelHandler(BdMsgHandler handler, RedisQueue redisQueue, MessageBuilder msgUtil) {
        this.msgHandler = handler;
        this.redisQueue = redisQueue;
        this.msgUtil = msgUtil;
    }

    /**
     * 读取解码后的消息并交给业务处理器
     *
     * @param ctx 上下文对象
     * @param msg 消息对象
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        LOG.info(ctx.channel().remoteAddress() + "北斗服务器接收到消息："+ JSON.toJSONString(msg));
        // Assumes the upstream decoder produced a BDMessage; any other object fails the cast.
        msgHandler.handle(ctx, (BDMessage) msg);

    }

    /**
     * 日志及异常处理
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext context, Throwable cause) {
        String message = cause.getMessage();
        // Both known connection-reset messages are logged without a stack trace. Any other error,
        // including one with a null message, is logged with its cause.
        if (message != null && message.contains("远程主机强迫关闭了一个现有的连接")) {
            LOG.error("北斗天地-远程主机强迫关闭了一个现有的连接" + message);
        } else if (message != null && message.contains("Connection reset by peer")) {


            LOG.error("北斗天地-远程主机强迫关闭了一个现有的连接" + message);
        } else {
            LOG.error("北斗天地-{}", message, cause);
        }
        // The channel is closed after every exception, whichever branch logged it.
        context.close();


    }


    /**
     * 通道关闭时移除对应设备
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
        if (device != null) {
            LOG.debug(ctx.channel().remoteAddress() + "设备主动断开连接[" + device.getDeviceNumber() + "]");
        }
        // Removal runs even when no device was registered for the channel, and the event is then
        // forwarded down the pipeline.
        deviceManager.removeByChannel(ctx.channel());
        ctx.fireChannelInactive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        Channel channel = ctx.channel();
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader idle closes the channel. Other idle states and non-idle events are
            // neither handled nor forwarded.
            if (e.state() == IdleState.READER_IDLE) {
                channel.close();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(channel.remoteAddress() + "---No data was received for a while ,read time out... ...");
                }
            }
        }
    }


}
