/*
 * Handles web server connections in Netty. Each decoded Message goes to WebServerHandler. Any
 * exception is logged by kind and closes the connection. A writer-idle event also closes it. When
 * the channel goes inactive, its client is removed from WebClientManager, keyed by the remote
 * address string.
 */
package com.zw.protocol.web.server;

import com.zw.domain.msg.Message;
import com.zw.handle.WebClientManager;
import com.zw.handle.WebServerHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.SocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServerChannelHandler extends ChannelInboundHandlerAdapter {

	private static final Logger LOG = LoggerFactory.getLogger(WebServerChannelHandler.class);

	private WebServerHandler handler;

	public WebServerChannelHandler(WebServerHandler handler) {
		this.handler = handler;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// 此处转换为适配器接收的报文的对象
		Message message = (Message) msg;
		// The cast above expects the upstream decoder to emit Message objects; any other type
		// throws there and Netty routes it to exceptionCaught.
		handler.handle(ctx, message);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
		String errorMessage = cause.getMessage();
		// The first two branches match messages for connections closed by the peer and log only
		// the text; any other error also logs the stack trace.
		if (errorMessage != null && errorMessage.contains("远程主机强迫关闭了一个现有的连接")) {
			LOG.error("WEB-服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
		} else if (errorMessage != null && errorMessage.contains("Connection reset by peer")) {
			LOG.error("WEB-服务器连接异常" + cause.getMessage());
		} else {
			LOG.error("WEB-服务器未知异常-{}", cause.getMessage(), cause);
		}
		// Every branch ends here, so any exception closes the channel.
		context.close();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		WebClientManager.removeClient(ctx.channel().remoteAddress().toString());
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent e = (IdleStateEvent) evt;
			// Only writer idle closes the channel; reader-idle and all-idle events are ignored.
			if (e.state() == IdleState.WRITER_IDLE) {
				ctx.channel().close();
				if (LOG.isDebugEnabled()) {
					LOG.debug(ctx.channel().remoteAddress() + "---No data was sent for a while.write time out... ...");
				}
			}
		}

	}

	/**
	 * Return the channel's local address; remoteAddress2 does the same for the remote address.
	 */
	public SocketAddress localAddress2(ChannelHandlerContext context) {
		return context.channel().localAddress();
	}

	public SocketAddress remoteAddress2(ChannelHandlerContext context) {
		return context.channel().remoteAddress();
	}
}
