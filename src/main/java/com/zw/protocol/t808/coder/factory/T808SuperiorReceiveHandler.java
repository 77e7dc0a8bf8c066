/*
 * Netty inbound handler for a link on which a superior platform forwards T808 data. On connect it
 * asks the shared T808ReceiveManager singleton whether the peer is an accepted superior platform.
 * It closes the channel if not and registers it otherwise. Each decoded T808Message read
 * afterwards goes to the injected T808ReceiveServerHandler, and exceptions or reader-idle events
 * close the channel.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.handle.t808.T808ReceiveServerHandler;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @ClassName T808SuperiorReceiveHandler
 * @Description 接收上级平台T808转发数据Handler
 * @功能 校验上级平台IP并接入链路,将收到的T808Message交给T808ReceiveServerHandler处理
 **/
public class T808SuperiorReceiveHandler extends ChannelInboundHandlerAdapter {

    private static Logger logger = LogManager.getLogger(T808SuperiorReceiveHandler.class);

    /**
     * Set once by the constructor; receives every message read on this channel.
     */
    private T808ReceiveServerHandler serverHandler;

    public T808SuperiorReceiveHandler(T808ReceiveServerHandler serverHandler) { this.serverHandler = serverHandler; }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The check runs on activation, so a rejected peer is closed before any of its messages
        // reach serverHandler.
        if (!T808ReceiveManager.getInstance().checkSuperiorPlatform(ctx.channel())) {
            logger.error("接收上级级平台T808转发数据IP非法；拒绝接入" + MessageBuilder.getRemoteIp(ctx.channel()));
            ctx.channel().close();
        } else {
            T808ReceiveManager.getInstance().addSuperiorPlatform(ctx.channel());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // 客户端中断连接产生的报错信息：远程主机强迫关闭了一个现有的连接
        if (cause.getMessage() != null && cause.getMessage().contains("远程主机强迫关闭了一个现有的连")) {
            // A reset by the remote side logs only the message text; any other exception also logs
            // the stack trace. Both paths close the channel.
            logger.error("接收上级级平台T808转发数据-Unexpected exception from downstream, cause={}", cause.getMessage());
            ctx.channel().close();
            return;
        }
        logger.error("接收上级级平台T808转发数据-Unexpected exception from downstream, cause={}", cause.getMessage(), cause);
        ctx.channel().close();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        // Any non-null message is cast to T808Message, so an earlier decoder must emit that type,
        // or the ClassCastException reaches exceptionCaught.
        if (msg == null) {
            return;
        }
        T808Message message = ((T808Message) msg);
        this.serverHandler.handle(ctx, message);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Only reader idleness closes the link; other idle states are ignored, and no event is
            // passed further along the pipeline.
            if (e.state() == IdleState.READER_IDLE) {
                ctx.channel().close();
                if (logger.isDebugEnabled()) {
                    logger.debug(ctx.channel().remoteAddress() + "---No data was sent for a while.read time out... ...");
                }
            }
        }
    }
}
