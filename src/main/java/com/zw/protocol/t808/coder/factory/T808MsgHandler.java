/*
 * Final inbound handler of the T808 terminal pipeline. It passes each decoded T808Message to the
 * T808ServerHandler, and logs the handling time of 0x0200 messages. On errors, on any user event
 * or when the channel goes inactive, it closes the connection or drops the channel's device
 * mapping from the DeviceManager.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.domain.device.Device;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.queue.RedisQueue;
import com.zw.handle.t808.T808ServerHandler;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T808MsgHandler extends ChannelInboundHandlerAdapter {
	private static final Logger LOG = LoggerFactory.getLogger(T808MsgHandler.class);

	private T808ServerHandler serverHandler;
	private static int index = 0;


	@SuppressWarnings("unused")
	private RedisQueue queue;
	@SuppressWarnings("unused")
	private MessageBuilder msgUtil;

	/**
	 * 设备管理缓存
	 */
	private DeviceManager deviceManager;
	
	public T808MsgHandler(T808ServerHandler handler, MessageBuilder msgUtil, RedisQueue queue,DeviceManager deviceManager) {
		this.serverHandler = handler;
		this.msgUtil = msgUtil;
		this.queue = queue;
		this.deviceManager = deviceManager;
	}
	
	@Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        // The decoder yields null for dropped frames, and such reads are ignored here.
        if (msg == null) {
            return;
        }

		T808Message message = (T808Message) msg;

		long time = System.currentTimeMillis();
		serverHandler.handle(ctx, message);
		// Timing is logged only for message 512 (0x0200).
		if (message.getMsgHead().getMsgID().intValue() == 512) {
			LOG.debug("T808处理位置耗时:" + (System.currentTimeMillis() - time));
		}
    }

	@Override
	public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
		// String.valueOf keeps a null exception message from throwing here; the two known
		// disconnect texts are logged without a stack trace, and every branch closes the context.
		if (String.valueOf(cause.getMessage()).contains("远程主机强迫关闭了一个现有的连接")) {
			LOG.error("T808-服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
		} else if (String.valueOf(cause.getMessage()).contains("Connection reset by peer")) {
			LOG.error("T808-服务器连接异常" + cause.getMessage());
		} else {
			LOG.error("T808-服务器未知异常-{}", cause.getMessage(), cause);
		}
		context.close();
	}
    
    
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		Channel channel = ctx.channel();
		Device device = deviceManager.getDeviceByChannel(channel);
		if (device != null) {
			LOG.debug("设备断开连接(" + device.getDeviceNumber() + "),监控对象：" + device.getMonitorName());
		}
		// The device mapping is removed even when no device was found, and the event is then
		// passed down the pipeline.
		deviceManager.removeByChannel(channel);
		ctx.fireChannelInactive();
	}
	

	@Override
    public void userEventTriggered(final ChannelHandlerContext ctx, Object evt) throws Exception {
		T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
		if (device != null) {
			LOG.info(ctx.channel().remoteAddress().toString() +  "设备连接超时" + device.getDeviceNumber() + ",监控对象：" + device.getMonitorName());
		}
		ctx.channel().close();
	}
}
