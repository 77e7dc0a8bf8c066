/*
 * Writes each outbound object as a four-byte big-endian length followed by its GBK bytes. Strings
 * go out as they are, and any other object is first serialized to JSON.
 */
package com.zw.protocol.web.server;

import com.alibaba.fastjson.JSON;
import com.zw.protocol.util.ProtocolConstants;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonMessageEncoder extends MessageToByteEncoder<Object> {
	
	private Logger log = LoggerFactory.getLogger(JsonMessageEncoder.class);
	
	@Override
	protected void encode(ChannelHandlerContext ctx, Object obj, ByteBuf out) throws Exception {
		String msgStr = null;
		if(obj instanceof String) {
			msgStr = (String)obj;
		}else {
			msgStr = JSON.toJSONString(obj);
		}
		// 4字节长度头 + 消息字节
		ByteBuf byteBuf = Unpooled.buffer();
		byte[] msgBytes = msgStr.getBytes(ProtocolConstants.GBK_CHARSET);
		// The length counts encoded bytes, not characters: two Chinese characters take 4 bytes in
		// GBK, so the header holds 4.
		int length = msgBytes.length;
		byteBuf.writeInt(length);
		byteBuf.writeBytes(msgBytes);
		out.writeBytes(byteBuf);
		// The temporary buffer is released because its contents are already copied into out.
		byteBuf.release();
	}
}
