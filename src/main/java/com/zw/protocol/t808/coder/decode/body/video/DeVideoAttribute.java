/*
 * Decodes the audio/video attribute reply as a fixed 10-byte record: eight single unsigned bytes
 * and one 2-byte audio frame length. The read order is the wire layout, so moving any line shifts
 * every later field. The constructor takes no size and reads exactly these bytes into the
 * VideoAttribute returned by getBody().
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.video.VideoAttribute;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 视频流属性
 * 
 */
public class DeVideoAttribute extends DeCodeBody {
	VideoAttribute videoAttributeBody = new VideoAttribute(); // 创建对象

	/**
	 * 构造方法
	 * 
	 * @param in
	 */
	public DeVideoAttribute(ByteBuf in) {
		videoAttributeBody.setAudioCodeType(TimeUtil.readUnsignedByte(in)); // 字节1，音频编码方式
		videoAttributeBody.setAudioChannelNumber(TimeUtil.readUnsignedByte(in)); // 字节1，音频声道数
		videoAttributeBody.setSamplingrate(TimeUtil.readUnsignedByte(in)); // 字节1，采样率
		videoAttributeBody.setSamplingBit(TimeUtil.readUnsignedByte(in)); // 字节1，采样位数
		// This is the only two-byte field: it sits at offsets 4 to 5, so the fields after it start
		// at offset 6.
		videoAttributeBody.setAudioFrameLength(TimeUtil.readUnsignedShort(in)); // 字节2，音频帧长度
		videoAttributeBody.setIsContinuousOutput(TimeUtil.readUnsignedByte(in)); // 字节1，是否支持音频输出
		videoAttributeBody.setVideoCodeType(TimeUtil.readUnsignedByte(in)); // 字节1，视频方式
		videoAttributeBody.setMaxAudioChannelNum(TimeUtil.readUnsignedByte(in)); // 字节1,最大音频物理通道数量
		videoAttributeBody.setMaxVideoChannelNum(TimeUtil.readUnsignedByte(in)); // 字节1,最大视频物理通道数量
	}

	@Override
	public T808MsgBody getBody() {
		return videoAttributeBody;
	}

}
