/*
 * Decodes a monthly resource reply: a 2-byte acknowledged serial number followed by a 4-byte
 * unsigned month data value, stored in a VideoResoucesMonthData returned by getBody().
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.video.VideoResoucesMonthData;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 视频资源月数据
 * 
 */
public class DeVideoResourcesMonth extends DeCodeBody {
	/**
	 * Starts null but is assigned on every construction, so getBody() on a constructed decoder
	 * returns the decoded object.
	 */
	VideoResoucesMonthData videoResourcesMonthBody = null; 
	/**
	 * 构造方法
	 * 
	 * @param in
	 */
	public DeVideoResourcesMonth(ByteBuf in) {
		videoResourcesMonthBody = new VideoResoucesMonthData(); 
		videoResourcesMonthBody.setMsgSNAck(TimeUtil.readUnsignedShort(in)); 
		videoResourcesMonthBody.setMonthData(TimeUtil.readUnsignedInt(in)); 
	}

	@Override
	public T808MsgBody getBody() {
		return videoResourcesMonthBody;
	}

}
