/*
 * Drives registration and authentication on a forwarding connection in answer to the peer's
 * replies. A register reply with result 0 is turned into an authentication message carrying the
 * returned code. A failed general ack to authentication or to id 512 triggers a new register built
 * from the device bound to the channel. Exceptions and writer-idle events close the connection.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.Auth;
import com.zw.domain.msg.t808.body.ClientGeAck;
import com.zw.domain.msg.t808.body.Register;
import com.zw.domain.msg.t808.body.RegisterAck;
import com.zw.handle.DeviceManager;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.SocketAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 转发服务器 处理器
 */
public class T808ForwardedHandler extends ChannelInboundHandlerAdapter{
	private static Logger logger = LogManager.getLogger(T808ForwardedHandler.class);
	private DeviceManager deviceManager;
	
	public T808ForwardedHandler(DeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}


	/**
	 * Every inbound message is cast to T808Message, and none is passed on to later handlers. 32769
	 * is 0x8001 and 33024 is 0x8100; any other id is dropped.
	 */
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		
		T808Message message = (T808Message) msg;
		T808MsgHead head = message.getMsgHead();
		Integer msgID = head.getMsgID();
		switch (msgID) {
			case 32769:
				handleGeneralAck(message,ctx.channel());
				break;
			case 33024:
				sendAuth(message,ctx.channel());
				break;
				
			default:
				break;
		}
	}

	private void sendAuth(T808Message message, Channel channel) {
		RegisterAck msgBody = (RegisterAck) message.getMsgBody();
		T808MsgHead head = message.getMsgHead();
		if(msgBody.getRegRet() == 0)
		{
			// Reuses the incoming message. Its head becomes 258 (0x0102, encoded by EnAuth) and
			// its body is replaced, so the reply's other head fields carry over.
			head.setMsgID(258);
			Auth ath = new Auth();
			ath.setAuthCode(msgBody.getAuthCode());
			message.setMsgBody(ath);
			channel.writeAndFlush(message);
		}
	}
	private void handleGeneralAck(T808Message message,Channel channel) {
		T808MsgHead head = message.getMsgHead();
		ClientGeAck msgBody = (ClientGeAck) message.getMsgBody();
		// 258 is the authentication id and 512 is 0x0200. Acks with result 0, and acks for any
		// other id, send nothing.
		if(msgBody.getAckID() == 258 || msgBody.getAckID() == 512)
		{
			if(msgBody.getResult()!=0) {
				sendRegister(head,channel);
			}
		}
	}


	private void sendRegister(T808MsgHead head, Channel channel) {
		T808Device device = (T808Device) deviceManager.getDeviceByChannel(channel);
		// With no device bound to this channel, no register is sent.
		if(device == null)
		{
			return;
		}
		// The ack's head is reused with id 256 (0x0100, encoded by EnRegister), keeping its other
		// fields.
		head.setMsgID(256);
		Register reg = new Register();
		reg.setCityId(device.getCityId());
		reg.setDeviceImei(device.getDeviceNumber());
		reg.setDeviceType(device.getType());
		reg.setPlateColor(device.getPlateColor());
		reg.setProvinceId(device.getProvinceId());
		reg.setVenderName(device.getVenderName());
		reg.setPlateLicense(device.getMonitorName());
		T808Message message = new T808Message();
		message.setMsgHead(head);
		message.setMsgBody(reg);
		channel.writeAndFlush(message);
	}


	/**
	 * 异常处理
	 */
	public void exceptionCaught(ChannelHandlerContext context, Throwable cause) throws Exception {
		if(cause.getMessage() != null && cause.getMessage().contains("远程主机强迫关闭了一个现有的连接")) {
			logger.error("T808转发服务器-服务器-远程主机强迫关闭了一个现有的连接"+cause.getMessage());
		}else if(cause.getMessage() != null && cause.getMessage().contains("Connection reset by peer")) {
			logger.error("T808转发服务器-服务器连接异常"+cause.getMessage());
		}else {
			logger.error("T808转发服务器-服务器未知异常-{}", cause.getMessage(), cause);
		}
	    // Every branch ends by closing the context; the branches differ only in log text, and only
	    // the last logs the stack trace.
	    context.close();
	}

	/**
	 * 描述：空闲超时事件触发时关闭连接.
	 */
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			IdleStateEvent e = (IdleStateEvent) evt;
			// Only writer-idle events close the channel; reader-idle and all-idle events are
			// ignored.
			if (e.state() == IdleState.WRITER_IDLE) {
				ctx.channel().close();
				if(logger.isDebugEnabled()) {
					logger.debug(ctx.channel().remoteAddress() + "---No data was received for a while ,read time out... ...");
				}
			}
		}
	}


//	服务器端
	public SocketAddress getLocalAddress(ChannelHandlerContext context) {
		return context.channel().localAddress();
	}

//	客户端
	public SocketAddress getRemoteAddress(ChannelHandlerContext context) {
		return context.channel().remoteAddress();
	}



}
