/*
 * Accepts T808 traffic forwarded by a peer platform. Connections from addresses T808ReceiveManager
 * does not accept as a peer are closed on activation, and accepted ones are registered as peer
 * platforms. Each decoded T808Message then goes to the T808PeerServerHandler. Channels close on
 * errors or when the reader idle state fires.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.t808.T808PeerServerHandler;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 接收同级平台消息
 *
 */
public class T808PeerReceiveHandler extends ChannelInboundHandlerAdapter {
	private static Logger logger = LogManager.getLogger(T808PeerReceiveHandler.class);
	private T808PeerServerHandler peerServerHandler;

	public T808PeerReceiveHandler(T808PeerServerHandler peerServerHandler) {
		this.peerServerHandler = peerServerHandler;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// Registering the channel as a peer platform also lets the decoder pass its frames even
		// though no device is bound to it.
		if (!T808ReceiveManager.getInstance().checkPeerPlatform(ctx.channel())) {
			logger.error("接收同级级平台T808转发数据IP非法；拒绝接入" + MessageBuilder.getRemoteIp(ctx.channel()));
			ctx.channel().close();
		} else {
			T808ReceiveManager.getInstance().addPeerPlatform(ctx.channel());
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
		// A null message falls to the last branch, which logs the full stack trace; every branch
		// closes the channel.
		if (cause.getMessage() != null && cause.getMessage().contains("远程主机强迫关闭了一个现有的连接")) {
			logger.error("接收同级级平台T808转发数据-服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
		} else if (cause.getMessage() != null && cause.getMessage().contains("Connection reset by peer")) {
			logger.error("接收同级级平台T808转发数据-服务器连接异常" + cause.getMessage());
		} else {
			logger.error("接收同级级平台T808转发数据-服务器未知异常-{}", cause.getMessage(), cause);
		}
		context.channel().close();
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

		// Null reads are frames the decoder dropped, and nothing is handed on for them.
		if (msg == null) {
			return;
		}

		T808Message message = (T808Message) msg;
		peerServerHandler.handle(ctx, message);
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		// Only a reader-idle event closes the channel; writer and all-idle events, and non-idle
		// events, are ignored.
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent e = (IdleStateEvent) evt;
			if (e.state() == IdleState.READER_IDLE) {
				ctx.channel().close();
				if (logger.isDebugEnabled()) {
					logger.debug(ctx.channel().remoteAddress() + "---No data was sent for a while."
							+ "read time out... ...");
				}
			}
		}
	}
}
