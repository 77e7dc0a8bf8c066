/*
 * Handles a device connection's inbound Netty events. Reads are handed to GvMsgHandler, and errors
 * are logged before the channel is closed. A reader-idle event also closes the channel. The
 * resulting channelInactive looks up the device bound to that channel through DeviceManager and
 * unregisters it before passing the event on.
 */
package com.zw.protocol.gv.factory;

import com.zw.domain.device.other.ProtocolDevice;
import com.zw.handle.DeviceManager;
import com.zw.handle.gv.GvMsgHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GvServerHandler extends ChannelInboundHandlerAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(GvServerHandler.class);
    private GvMsgHandler msgHandler;
    private RedisQueue redisQueue;
    private MessageBuilder msgUtil;
    private DeviceManager deviceManager;
    /**
     * Returns this so the setter can be chained after construction.
     */
    public GvServerHandler setMsgUtil(MessageBuilder msgUtil) {
		this.msgUtil = msgUtil;
		return this;
	}
    public GvServerHandler(GvMsgHandler handler, RedisQueue redisQueue,MessageBuilder msgUtil,DeviceManager deviceManager){
        this.msgHandler = handler;
        this.redisQueue=redisQueue;
        this.msgUtil=msgUtil;
        this.deviceManager = deviceManager;
    }
    
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        msgHandler.handle(ctx, msg);
    }
    
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		String message = cause.getMessage();
		// Two known connection-drop texts are logged with the message only, while any other or
		// null message also logs the full stack trace. The channel is closed in every case.
		if(message != null && message.contains("\u8fdc\u7a0b\u4e3b\u673a\u5f3a\u8feb\u5173\u95ed\u4e86\u4e00\u4e2a\u73b0\u6709\u7684\u8fde\u63a5")){
			LOG.error("\u79fb\u4f4d-\u670d\u52a1\u5668-\u8fdc\u7a0b\u4e3b\u673a\u5f3a\u8feb\u5173\u95ed\u4e86\u4e00\u4e2a\u73b0\u6709\u7684\u8fde\u63a5"+message);
		}else if(message != null && message.contains("Connection reset by peer")){
			LOG.error("\u79fb\u4f4d-\u670d\u52a1\u5668\u8fde\u63a5\u5f02\u5e38"+message);
		}else{
			LOG.error("\u79fb\u4f4d-\u670d\u52a1\u5668\u672a\u77e5\u5f02\u5e38-{}",message, cause);
		}
        ctx.close();
    }
    
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    	ProtocolDevice dev = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
		if(dev!=null){
    		
    		LOG.debug("=============\u8bbe\u5907\u4e3b\u52a8\u65ad\u5f00\u8fde\u63a5("+dev.getDeviceNumber()+")===============");
    	}
		// removeByChannel is called whether or not a device was found for this channel.
		deviceManager.removeByChannel(ctx.channel());
		// Forwarding the event keeps later handlers in the pipeline informed of the disconnect.
		ctx.fireChannelInactive();
    }
    
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        Channel channel = ctx.channel();
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // READER_IDLE is raised by an IdleStateHandler placed before this handler when no data
            // arrives within its timeout. Writer-idle and all-idle states are ignored here.
            if (e.state() == IdleState.READER_IDLE) {
                // 如果读通道处于空闲状态，说明没有接收到心跳命令
                channel.close();
                if(LOG.isDebugEnabled()){
                    LOG.debug(channel.remoteAddress() + "---No data was received for a while ,read time out... ...");
                }
            }
        }
    }
        
}
