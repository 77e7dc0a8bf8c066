/*
 * Netty encoder that turns outbound JSONObject messages into bytes by one of two paths. A message
 * carrying "desc" is written as its own JSON text, GBK-encoded with a 4-byte length prefix. Any
 * other message is routed by msgID to a text-frame encoder, copied into the output and logged.
 * When WebSocketManager accepts the device's uniqueID, the text is also sent to the web socket. An
 * unknown msgID writes nothing.
 */
package com.zw.protocol.gv.factory;

import com.alibaba.fastjson.JSONObject;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.gv.coder.encoder.BackendServerRegisterInformationEncode;
import com.zw.protocol.gv.coder.encoder.BearerSettingInformationEncode;
import com.zw.protocol.gv.coder.encoder.HeartbeatInformationSACKEncode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GvEncoder extends MessageToByteEncoder<Object> {
	private static final Logger LOG = LoggerFactory.getLogger(GvEncoder.class);

	protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
		byte[] bytes=null; 
		// Every outbound message must be a JSONObject; anything else throws ClassCastException.
		JSONObject msgs =  ((JSONObject)msg);
		if(msgs.get("desc") != null){
			bytes=this.toPrefixedBytes(msgs);
			LOG.info("\u79fb\u4f4d\u670d\u52a1\u5668\u53d1\u9001\u6d88\u606f\uff1a"+new String(bytes, Charset.forName("GBK")));
			out.writeBytes(bytes);
		}else{
			 ByteBuf buf = encodeByMsgId(msg);
				if(buf != null){
					bytes = new byte[buf.readableBytes()];
			        buf.readBytes(bytes);
					 formatHex(bytes);
					out.writeBytes(bytes);
					// The bytes have already been copied out, so the temporary buffer from the
					// sub-encoder is released here.
					buf.release();
					String txt=new String(bytes, Charset.forName("GBK"));
					String deviceNumber= msgs.getJSONObject("parm").getString("uniqueID");
					if(WebSocketManager.getInstance().checkDevice(deviceNumber, null, null)){
						//下行
						WebSocketManager.getInstance().sendMsgToSocket("GV-Decode: ",txt);
					}
					LOG.info("\u79fb\u4f4d\u670d\u52a1\u5668\u53d1\u9001\u6d88\u606f\uff1a"+txt);
					ReferenceCountUtil.release(bytes);
				}
		}
	}

	/**
	 * 根据消息ID调用相应的编码器
	 * @param msg
	 * @return
	 */
	private ByteBuf encodeByMsgId(Object msg){
		JSONObject obj=(JSONObject) msg;
		// getInteger returns null for a missing msgID, and unboxing that null throws
		// NullPointerException.
		int msgID=obj.getInteger("msgID");
		switch (msgID){
			//承载设置信息
			case 8193:
				return new BearerSettingInformationEncode().encode(obj);
			//后台注册信息
			case 8194:
				return new BackendServerRegisterInformationEncode().encode(obj);
			//心跳应答SACK
			case 8243:
				return new HeartbeatInformationSACKEncode().encode(obj);
			default:
				return null;
		}
	}
	
	/**
	 * 在字节数组字首添加4个字节，表示字节长
	 * @param msg
	 * @return
	 */
	private byte[] toPrefixedBytes(JSONObject msg){
		byte[] bytes = msg.toJSONString().getBytes(Charset.forName("GBK"));
		ByteBuf buf = Unpooled.buffer(1024);
		
		// writeInt is big-endian, so a 10-byte JSON body yields 14 bytes starting 00 00 00 0A. The
		// 1024 initial capacity grows for longer bodies.
		buf.writeInt(bytes.length);  
		buf.writeBytes(bytes); 
		byte[] result = new byte[buf.readableBytes()];
        buf.readBytes(result);
		return result;
	}
	
	/**
	 * 字节转成16进制的字符串形式
	 */
	private void formatHex(byte[] bytes){
		StringBuffer hex=new StringBuffer();
		String sub = null;
	        for (int i = 0; i < bytes.length; i++) {
	            // Masking with 0xff turns a signed byte into a value from 0 to 255. For example,
	            // -1 becomes 255 and prints "ff", while 10 prints "a" and is padded to "0a".
	            int val = bytes[i] & 0xff;
	            sub = Integer.toHexString(val);
	            if (sub.length() < 2) {
	            	hex.append( 0).append(sub).append(" ");
	            } else {
	            	 hex.append(sub).append(" ");
	            }
	        }
	}
}
