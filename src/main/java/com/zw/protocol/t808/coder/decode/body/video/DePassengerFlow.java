/*
 * Decodes a passenger-flow report: two 6-byte BCD time strings for the start and end of the
 * period, then two unsigned 2-byte counts for boarding and alighting, 16 bytes in all, placed in a
 * PassengerFlow that getBody() returns.
 */
package com.zw.protocol.t808.coder.decode.body.video;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.video.PassengerFlow;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 客流数据
 * 
 */
public class DePassengerFlow extends DeCodeBody {
	PassengerFlow passengerFlowBody = new PassengerFlow(); // 创建对象

	/**
	 * 构造方法
	 * 
	 * @param in
	 */
	public DePassengerFlow(ByteBuf in) {
		passengerFlowBody.setStartTime(TimeUtil.readBcdString(in, 6));
		passengerFlowBody.setEndTime(TimeUtil.readBcdString(in, 6));
		passengerFlowBody.setOnTheTrain(TimeUtil.readUnsignedShort(in));
		passengerFlowBody.setGetOffTheCar(TimeUtil.readUnsignedShort(in));
	}
	
	@Override
	public T808MsgBody getBody() {
		return passengerFlowBody;
	}

}
