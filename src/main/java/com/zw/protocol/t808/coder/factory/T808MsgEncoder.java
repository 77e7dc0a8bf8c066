/*
 * Builds outgoing T808 frames. encode writes raw byte arrays and video messages (0x0C01) as they
 * are, and hands every other message to the subclass's encodeBody. writeMessage then copies the
 * head into an encoder head, splitting bodies of 1000 bytes or more into numbered fragments.
 * buildFrame joins head and body, appendCheckCode adds the XOR check byte and escapes 0x7E/0x7D
 * through escapeBuffer, and the result is wrapped in 0x7E flags. Each frame is logged and, when
 * the bound device is monitored, mirrored to the WebSocket monitor.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.body.RMVideoMsg;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.T808EnCodeHead;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class T808MsgEncoder extends MessageToByteEncoder<Object> {
	
	/**
	 * 协议版本
	 */
	protected Integer protocolVersion;

	/**
	 * 设备管理缓存
	 */
	protected DeviceManager deviceManager;
	
	/**
	 * @param protocolVersions
	 * 		协议版本
	 */
	public T808MsgEncoder(Integer protocolVersions, DeviceManager deviceManager) {
		this.protocolVersion = protocolVersions;
		this.deviceManager = deviceManager;
	}
	
	private Logger log = LoggerFactory.getLogger(T808MsgEncoder.class);

	@Override
    protected void encode(ChannelHandlerContext ctx, Object obj, ByteBuf buf) throws Exception {
		
		if (obj instanceof byte[]) {
			buf.writeBytes((byte[]) obj);
			return;
		}
		
		T808Message message = (T808Message) obj;
		int msgID = message.getMsgHead().getMsgID();

		// 视频消息原样下发
		if (msgID == 3073) {
			// Message 3073 (0x0C01) carries a ready-made video frame, which is written as-is
			// without head encoding, check code or escaping.
			byte[] bytes = ((RMVideoMsg) message.getMsgBody()).getMsg();
			buf.writeBytes(bytes);
			ReferenceCountUtil.release(bytes);
			return;
		}
		
		// 消息体编码
		T808EnCodeBody enCodeBody = encodeBody(message.getMsgBody(), msgID);
		if (enCodeBody != null) {
			// 设置协议版本
			enCodeBody.setProtocolVersions(protocolVersion);
		}
		
		try {
			// 消息头编码
			writeMessage(message, enCodeBody, JSON.parseObject(JSON.toJSONString(message.getMsgHead()), T808EnCodeHead.class), buf, ctx.channel());
		} catch (Exception ex) {
			log.error("T808Encode error", ex);
			throw ex;
		}
    }
	
	/**
	 * @param message
	 *            通信消息
	 * @param enCodeBody
	 *            消息体
	 * @param enCodeHead 消息头
	 * @param buf 构造完成的数据
	 * @param channel
	 * 		消息channel
	 */
	private void writeMessage(T808Message message, T808EnCodeBody enCodeBody, T808EnCodeHead enCodeHead, ByteBuf buf, Channel channel) {
		// 是否打印日志
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(channel);

		boolean webSocketFlag = false;

		if (device != null) {
            webSocketFlag = WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(), device.getSimcardNumber(),  device.getMonitorName());
        }

		// 原始消息序号
		Integer msgSn = 0;
		String logStr = null;

		// 构造消息
		if (enCodeBody != null) {
			ByteBuf body = enCodeBody.getBuf();
			// Bodies under 1000 bytes go out as one frame; at 1000 bytes or more the body is split
			// into fragments.
			if (body.readableBytes() < 1000) {
				enCodeHead.setBodySize(body.readableBytes());
				ByteBuf msgBuf = buildFrame(enCodeHead.getBuf(), body);
				logStr = ByteBufHexUtil.toHexString(msgBuf);
				buf.writeBytes(msgBuf);
				msgBuf.release();
				log.info("[" + channel.remoteAddress().toString() +  "]T808Encode: " + logStr);
				if (webSocketFlag) {
					WebSocketManager.getInstance().sendMsgToSocket("T808Encode: ",logStr);
				}
			} else {
				// 分包数
				int sum = body.readableBytes() / 1000 + (body.readableBytes() % 1000 == 0 ? 0 : 1);

				// 包
				byte[] bytes = null;

				for (int i = 0; i < sum; i++) {
					if (i != sum - 1) {
						bytes = new byte[1000];
					} else {
						// The last fragment takes whatever is left in body, as the earlier reads
						// have already advanced its reader index.
						bytes = new byte[body.readableBytes()];
					}

					// 分包
					body.readBytes(bytes);

					// Without a bound device, serials run 0, 1, 2…; with one, each fragment takes
					// the device's next serial.
					if (device == null) {
						enCodeHead.setMsgSN(msgSn + i);
					} else {
						enCodeHead.setMsgSN(device.getMsgSn());
					}

					enCodeHead.setBodySize(bytes.length);
					enCodeHead.setPackageNO(i + 1);
					enCodeHead.setPackageSum(sum);

					ByteBuf enBody = Unpooled.buffer(bytes.length);
					enBody.writeBytes(bytes);
					// Each call to getBuf supplies the head bytes, which buildFrame then extends
					// with the body and releases together with enBody.
					ByteBuf msgBuf = buildFrame(enCodeHead.getBuf(), enBody);
					logStr = ByteBufHexUtil.toHexString(msgBuf);
					buf.writeBytes(msgBuf);
					msgBuf.release();
					log.info("[" + channel.remoteAddress().toString() +  "]T808Encode: " + logStr);
					if (webSocketFlag) {
						WebSocketManager.getInstance().sendMsgToSocket("T808Encode: ",logStr);
					}
				}
				body.release();
			}
		} else {
			ByteBuf msgBuf = buildFrame(enCodeHead.getBuf(), null);
			logStr = ByteBufHexUtil.toHexString(msgBuf);
			buf.writeBytes(msgBuf);
			msgBuf.release();
			log.info("[" + channel.remoteAddress().toString() +  "]T808Encode: " + logStr);
			if (webSocketFlag) {
				WebSocketManager.getInstance().sendMsgToSocket("T808Encode: ",logStr);
			}
		}
	}
	
	/**
	 * 编码通信消息体
	 */
	protected abstract T808EnCodeBody encodeBody(Object body, Integer msgId);

	/**
	 * 拼装转义处理
	 *
	 * @param head 消息头
	 * @param body 消息体
	 * @return ByteBuf
	 */
	private ByteBuf buildFrame(ByteBuf head, ByteBuf body) {
		if (body != null) {
			head.writeBytes(body);
		}
		ByteBuf checkCodeBuf = appendCheckCode(head);
		// The frame is 0x7E, the head and body with check code (escaped if needed), then 0x7E; the
		// escaped copy is released once written.
		ByteBuf buf = PooledByteBufAllocator.DEFAULT.buffer(head.readableBytes());
		buf.writeByte(126);
		buf.writeBytes(checkCodeBuf);
		buf.writeByte(126);
		checkCodeBuf.release();
		if (body != null) {
			body.release();
		}
		return buf;
	}

	/**
	 * 拼装校验码
	 *
	 * @param buf ByteBuf
	 * @return ByteBuf
	 */
	private ByteBuf appendCheckCode(ByteBuf buf) {
		// The check code is the XOR of every byte from the first onward, e.g. bytes 0x12 and 0x34
		// give 0x26, so the buffer must hold at least one readable byte. If any body or head byte
		// after the first is 0x7E or 0x7D, the whole buffer is escaped.
		byte result = buf.readByte();
		boolean flag = false;
		byte b = 0;
		for (int i = 0, n = buf.readableBytes(); i < n; i++) {
			b = buf.readByte();
			if (!flag && (b == 126 || b == 125)) {
				flag = true;
			}
			result ^= b;
		}
		buf.writeByte(result);
		// The reader index is reset so the escape step or the caller reads the buffer from its
		// first byte, check code included.
		buf.readerIndex(0);
		if (flag) {
			return escapeBuffer(buf);    //全部转义
		} else {
			int checkCode = result & 0xffff;
			int byteCode = result & 0xffff;
			// When no data byte needed escaping, the check code alone can still be 0x7E or 0x7D
			// and then forces escaping.
			flag = flag || checkCode == 126 || byteCode == 125;    //判断校验码是否需要转义
			if (flag) {
				return escapeBuffer(buf);
			} else {
				return buf;
			}
		}
	}

	/**
	 * 转义处理
	 *
	 * @param buf ByteBuf
	 * @return ByteBuf
	 */
	private ByteBuf escapeBuffer(ByteBuf buf) {
		ByteBuf buff = PooledByteBufAllocator.DEFAULT.buffer();
		byte b = 0;
		for (int i = 0, n = buf.readableBytes(); i < n; i++) {
			b = buf.readByte();
			// 0x7E becomes 0x7D 0x02 and 0x7D becomes 0x7D 0x01, so the flag byte never appears
			// inside a frame; the unescaped input is released here.
			if (b == 126) {
				buff.writeByte(125);
				buff.writeByte(2);
			} else if (b == 125) {
				buff.writeByte(125);
				buff.writeByte(1);
			} else {
				buff.writeByte(b);
			}
		}
		buf.release();
		return buff;
	}
}
