/*
 * Netty encoder that writes byte arrays unchanged and turns a T808Message into framed bytes. A
 * subclass builds the body by message ID, the head is copied into a T808EnCodeHead, and each frame
 * gets an XOR checksum, escaping and 0x7E delimiters. Bodies of 1000 bytes or more are cut into
 * numbered packets, each with its own head. Every frame is logged as hex and echoed to the
 * WebSocket monitor when the channel's device is watched.
 */
package com.zw.protocol.aso.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.T808EnCodeHead;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAsoEncoder extends MessageToByteEncoder<Object> {
	
	/**
	 * Set on each body encoder before its bytes are built.
	 */
	protected Integer protocolVersions;
	protected DeviceManager deviceManager;
	
	public AbstractAsoEncoder(Integer protocolVersions,DeviceManager deviceManager) {
		this.protocolVersions =protocolVersions;
		this.deviceManager = deviceManager;
	}
	private Logger log = LoggerFactory.getLogger(AbstractAsoEncoder.class);
	
	@Override
	protected void encode(ChannelHandlerContext context, Object object, ByteBuf buf) throws Exception {
		if (object instanceof byte[]) {
			buf.writeBytes((byte[]) object);
			return;
		}
		T808Message message = (T808Message) object;
		int msgID =  message.getMsgHead().getMsgID();
		//通过协议编码器编码消息体
		T808EnCodeBody enCodeBody = encodeBody(message.getMsgBody(), msgID);
		if (enCodeBody != null) {
			enCodeBody.setProtocolVersions(protocolVersions);
		}
		// The head is copied through a JSON round trip, so only properties serialized under
		// matching names reach T808EnCodeHead.
		writeMessage(enCodeBody, JSON.parseObject(JSON.toJSONString(message.getMsgHead()), T808EnCodeHead.class), buf, context.channel());
	}
	private void writeMessage(T808EnCodeBody enCodeBody, T808EnCodeHead enCodeHead, ByteBuf buf, Channel channel) {
		// device is null when the channel has no registered device; packets are then numbered from
		// 0 and nothing goes to the monitor.
		T808Device device= (T808Device) deviceManager.getDeviceByChannel(channel);
		Integer msgSn =0;  
		boolean socketFlag=device!=null&&WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(), device.getSimcardNumber(), device.getMonitorName());
		if (enCodeBody != null) {
			ByteBuf body = enCodeBody.getBuf();
			if (body.readableBytes() < 1000) {
				enCodeHead.setBodySize(body.readableBytes());
				ByteBuf msgBuf = wrapFrame(enCodeHead.getBuf(), body);
				log.info("ASO-Standby-Encode: "+ByteBufHexUtil.toHexString(msgBuf));
				if (socketFlag) {WebSocketManager.getInstance().sendMsgToSocket("ASO-Encode: ", ByteBufHexUtil.toHexString(msgBuf));	}
				buf.writeBytes(msgBuf);
				msgBuf.release();
			} else {
				// 按1000字节分包
				int sum = (body.readableBytes() / 1000) + ((body.readableBytes() % 1000) == 0 ? 0: 1);
				byte[] bytes = null;
				for (int i = 0; i < sum; i++) {
					if (i != (sum - 1)) {bytes = new byte[1000];
					} else {bytes = new byte[body.readableBytes()];	}
					body.readBytes(bytes);
					if (device==null) {enCodeHead.setMsgSN(msgSn+i);
					}else{
						// With a device, each packet's serial comes from the device instead of the
						// loop index.
						enCodeHead.setMsgSN(device.getMsgSn());
					}
					enCodeHead.setBodySize(bytes.length);
					enCodeHead.setPackageNO(i+1);
					enCodeHead.setPackageSum(sum);
					ByteBuf enBody = Unpooled.buffer(bytes.length);
					enBody.writeBytes(bytes);
					ByteBuf msgBuf = wrapFrame(enCodeHead.getBuf(), enBody);
					log.info("ASO-Standby-Encode: "+ByteBufHexUtil.toHexString(msgBuf));
					if (socketFlag) {WebSocketManager.getInstance().sendMsgToSocket("ASO-Encode: ", ByteBufHexUtil.toHexString(msgBuf));	}
					buf.writeBytes(msgBuf);
					msgBuf.release();
				}
				// The source body is released here; wrapFrame releases each packet's copy.
				body.release();
			}
		} else {
			// A null body, which the subclass returns for unlisted IDs, yields a head-only frame.
			ByteBuf msgBuf = wrapFrame(enCodeHead.getBuf(), null);
			log.info("ASO-Standby-Encode: "+ByteBufHexUtil.toHexString(msgBuf));
			if (socketFlag) {WebSocketManager.getInstance().sendMsgToSocket("ASO-Encode: ", ByteBufHexUtil.toHexString(msgBuf));	}
			buf.writeBytes(msgBuf);
			msgBuf.release();
		}
	}
	/**
	 * 拼接消息头和消息体，并加上首尾标识位
	 */
	private ByteBuf wrapFrame(ByteBuf head, ByteBuf body) {
		// After this the head buffer also holds the body, so the checksum and escaping cover both;
		// both buffers are released before returning.
		if (body != null) {head.writeBytes(body);	}
		ByteBuf buf = Unpooled.buffer(head.readableBytes() );
		buf.writeByte(0x7E);
		buf.writeBytes(appendChecksum(head));
		buf.writeByte(0x7E);
		head.release();
		if (body != null) {	body.release();	}
		return buf;
	}
	/**
	 * checksum
	 */
	private ByteBuf appendChecksum(ByteBuf buf) {
		// XORs every readable byte and appends the result, e.g. 0x12 and 0x34 give 0x26; the
		// checksum itself can also trigger escaping.
		byte result = buf.readByte();
		boolean flag=false;
		byte b=(byte) 0;
		int n = buf.readableBytes();
		for (int i = 0; i < n; i++) {
			b = buf.readByte();
			if (!flag&&b==0x7E||b==0x7D) {
				flag=true;
			}
			result ^= b;
		}
		buf.writeByte(result);
		if (result == 0x7E || result == 0x7D) {
			flag = true;
		}
		// Rewinds so the returned bytes run from the start and include the checksum.
		buf.readerIndex(0);
		if (flag)return escape(buf);
		return buf ;
	}

	/**
	 * 转义
	 */
	private ByteBuf escape(ByteBuf buf) {
		// Replaces 0x7E with 0x7D 0x02 and 0x7D with 0x7D 0x01, so 30 7E 7D becomes 30 7D 02 7D 01
		// and no delimiter byte appears inside the frame.
		ByteBuf buff = Unpooled.buffer(buf.readableBytes());
		byte b= (byte) 0;
		int n = buf.readableBytes();
		for (int i = 0; i < n; i++) {
			b = buf.readByte();
			if (b == 0x7E) {
				buff.writeByte(0x7D);
				buff.writeByte(2);
			} else if (b == 0x7D) {
				buff.writeByte(0x7D);
				buff.writeByte(1);
				
			}else
			buff.writeByte(b);
		}
		return buff;
	}
	
	protected abstract T808EnCodeBody encodeBody(Object body, Integer msgID);

}
