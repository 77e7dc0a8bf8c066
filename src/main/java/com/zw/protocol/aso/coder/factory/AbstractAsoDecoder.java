/*
 * Turns one framed ASO message into a T808Message. It logs the frame as hex, parses the head and
 * mirrors the frame to the WebSocket monitor when the head's mobile number is watched. It then
 * checks the body length and leaves body decoding to the subclass's createBody.
 */
package com.zw.protocol.aso.coder.factory;

import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.t808.coder.decode.DeCodeHead;
import com.zw.protocol.t808.coder.factory.T808CheckDecoder;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAsoDecoder extends T808CheckDecoder {
	private Logger log = LoggerFactory.getLogger(AbstractAsoDecoder.class);
	public AbstractAsoDecoder(DeviceManager deviceManager,RegisterManager registerManager) {
		super(deviceManager,registerManager);
	}
	@Override
	protected Object decodeMessage(ByteBuf in, byte[] original,ChannelHandlerContext ctx) {
		if (in == null) {return null;}
		String txt=ByteBufHexUtil.toHexString(in);
		log.info("ASO-Standby-Decode: "+ByteBufHexUtil.toHexString(in));
		DeCodeHead head = new DeCodeHead(in);
		boolean socketFlag=head!=null&&WebSocketManager.getInstance().checkDevice(null, head.getMobile(), null);
		if (socketFlag) {
			WebSocketManager.getInstance().sendMsgToSocket("ASO-Decode: ", txt);
		}
		// A body length mismatch drops the frame with a null result.
		if (!head.isBodyLengthValid()) {
			if (socketFlag) {WebSocketManager.getInstance().sendMsgToSocket("ASO-Decode: ", "消息长度有误");	}
			log.error("ASO-Standby-Decode: 消息长度有误");
			return null;
		}
		Integer msgID = head.getMsgID();
		DeCodeBody body = createBody(msgID, in, head.getBodySize());
		// The body decoder must finish reading inside createBody, because the buffer is released
		// right after discardBuf.
		body.discardBuf(in);
		in.release();
		T808Message msg = new T808Message();
		msg.setMsgHead(head);
		msg.setMsgBody(body.getBody());
		return msg;
	}
	/**
	 * Must return a decoder for every ID, since discardBuf and getBody are called on the result
	 * without a null check.
	 */
	protected abstract DeCodeBody createBody(int msgId, ByteBuf in, int bodySize);
	
}
