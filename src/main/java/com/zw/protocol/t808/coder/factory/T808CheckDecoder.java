/*
 * Cuts a Netty channel's inbound bytes into frames and hands each one to a subclass's
 * decodeMessage. When the readable data starts with 0x24, the call instead relays length-prefixed
 * video commands to a registered, connected device and parses nothing else. Otherwise frames are
 * found by head and tail tags and unpacked by T808Decoder.decode, and each non-null decoded object
 * is added to out. The work is done on a slice, and the input is skipped by the same amounts so
 * the two stay aligned.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.domain.device.Device;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.RMVideoMsg;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.RuiMingVideoManager;
import com.zw.protocol.t808.coder.decode.T808Decoder;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.ProtocolConstants;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class T808CheckDecoder extends ByteToMessageDecoder {
	/**
	 * Slice of the current input; it is reset at each decode call and is also read by
	 * forwardVideoToDevice.
	 */
	private ByteBuf buffer;
	private int headTagIndex = 0;
	private int tailTagIndex = 0;
	protected DeviceManager deviceManager;
	protected RegisterManager registerManager;

	public T808CheckDecoder(DeviceManager deviceManager, RegisterManager registerManager) {
		this.deviceManager = deviceManager;
		this.registerManager = registerManager;
	}

	private Logger log = LoggerFactory.getLogger(T808CheckDecoder.class);

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		
		// Index 0 of the slice is the input's reader index, so the slice's reader index counts the
		// bytes consumed in this call.
		buffer = in.slice();
		log.debug("T808CheckDecoder:" + ByteBufHexUtil.toHexString(buffer));
		if (forwardVideoToDevice(ctx.channel())) {
			// Skip in the input exactly what the video relay consumed from the slice.
			in.skipBytes(buffer.readerIndex());
			return;
		}
		while (buffer.readableBytes() >= 15) {
			int start = buffer.readerIndex();
			headTagIndex = T808Decoder.findHeadTag(buffer);
			tailTagIndex = T808Decoder.findTailTag(buffer);
			
			//没有头标识，丢弃已扫描的数据
			if (headTagIndex == -1) {
				in.skipBytes(in.readableBytes());
				break;
			}
			
			//没有尾标识表示数据包不完整，不解析，等待数据补全
			in.skipBytes(headTagIndex - start);
			// Both buffers move to the head tag; for example, a start of 0 and a head at 3 drop 3
			// leading bytes.
			buffer.readerIndex(headTagIndex);
			if (tailTagIndex == -1) {
				break;
			}
			// The frame spans tailTagIndex - headTagIndex bytes, which are copied out before the
			// input skips them.
			byte[] original = readFrameBytes(buffer, tailTagIndex - headTagIndex);
			in.skipBytes(original.length);
			ByteBuf deCodeBuf = checkValidity(original);
			Object obj = null;
			// A null from checkValidity drops the frame, whose bytes have already been skipped.
			if (deCodeBuf != null) {
				obj = decodeMessage(deCodeBuf, original, ctx);
				deCodeBuf.clear();
			}
			if (obj != null) {
				out.add(obj);
			}
		}

		//如果接受某一条数据超过最大值还一直没停止，认为是垃圾数据，抛弃此部分数据
		if (buffer.readableBytes() > 8000) {
			in.skipBytes(in.readableBytes());
			log.debug("T808接收单条数据超过最大值，疑为垃圾数据，抛弃此部分数据！");
		}
	}
	
	private byte[] readFrameBytes(ByteBuf in, int length){
		byte[] bytes = new byte[length];
		in.readBytes(bytes);
		return bytes;
	}
	
	/**
	 * Each video frame is a 0x24 byte, a 4-byte length len, a 16-byte GBK device ID and len - 16
	 * payload bytes, so it takes len + 5 bytes; a len of 20 carries 4 payload bytes in 25 bytes.
	 * Returns true whenever the first byte is 0x24.
	 */
	private boolean forwardVideoToDevice(Channel channel) {
		// 查看数据是否以 0x24 开头，否则直接返回
		if (buffer.getByte(0) != 0x24) {
			return false;
		}

		ByteBuf buff = buffer.slice();

		// 校验数据包大小
		while (buff.readableBytes() > 35) {
			// 0x24 标识后为数据包长度
			int len = buff.skipBytes(1).readInt();
			// A length under 16 cannot hold the device ID, so all readable data is discarded.
			if (len < 16) {
				buffer.skipBytes(buffer.readableBytes());
				return true;
			}
			// This return and the lookup failures below leave buffer unadvanced, so this frame's
			// bytes stay in the input.
			if (buff.readableBytes() < len) {
				return true;
			}
			// 设备IMEI
			byte[] imei = new byte[16];
			buff.readBytes(imei);
			String deviceId = new String(imei, ProtocolConstants.GBK_CHARSET).trim();
			if (StringUtils.isEmpty(deviceId)) {
				return true;
			}

			T808Device device = (T808Device) registerManager.getRegisteredDevice(deviceId, null);
			if (device == null) {
				log.error("视频下发：[" + deviceId + "]此车辆未绑定");
				return true;
			}

			// 视频指令转发
			Device loginDevice = deviceManager.getDeviceByDeviceId(device.getDeviceId());
			if (loginDevice == null || loginDevice.getChannel() == null) {
				log.error("视频下发：[" + deviceId + "]此车辆未连接平台");
				return true;
			}

			if (!loginDevice.getChannel().isActive()) {
				log.error("视频下发：[" + deviceId + "]此车辆连接平台通道[" + loginDevice.getChannel().remoteAddress() + "]异常");
				return true;
			}

			byte[] bytes = new byte[len - 16];
			
			// 读取剩余字节
			buff.readBytes(bytes);

			// 从buffer中丢弃已读取的数据
			buffer.skipBytes(buff.readerIndex() - buffer.readerIndex());
			// 设置回复消息的Channel为当前的Channel
			RuiMingVideoManager.getInstance().changeChannel(channel);

			// 构造请求消息
			T808Message message = new T808Message();
			T808MsgHead head = new T808MsgHead();
			head.setMsgID(0x0C01);

			RMVideoMsg rmVideoMsg = new RMVideoMsg();
			rmVideoMsg.setMsg(bytes);

			message.setMsgHead(head);
			message.setMsgBody(rmVideoMsg);

			log.error("视频下发：" + ByteBufHexUtil.getHexBytes(bytes));

			loginDevice.writeAndFlush(message);
		}
		return true;
	}

	/**
	 * 交由T808Decoder解码数据包
	 */
	private ByteBuf checkValidity(byte[] original) {
		return T808Decoder.decode(original);

	}

	/**
	 * 解码消息
	 */
	protected abstract Object decodeMessage(ByteBuf buf, byte[] original, ChannelHandlerContext ctx);
}
