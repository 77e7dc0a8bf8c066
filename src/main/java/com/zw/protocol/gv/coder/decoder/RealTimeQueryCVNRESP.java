/*
 * Decodes a real-time query reply reporting the Can100 firmware version into a RealTimeQueryCVN
 * entity and returns it as JSON. decode parses the buffer through GpsGvDeviceUtil and copies stb
 * entries by position starting at index 1. toJson combines stb[0] as "head" with the entity,
 * round-tripped through a fastjson string, as "parm".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryCVN;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryCVNRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryCVN realTimeQueryCvn = new RealTimeQueryCVN();
	JSONObject result = new JSONObject();

	/**
	 * Never reset after decode, so each instance decodes one message.
	 */
	int index = 1;// 下标值

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		realTimeQueryCvn.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryCvn.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryCvn.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryCvn.setCan100SWVersion(deviceUtil.stb[index++]);// Can100固件版本
		realTimeQueryCvn.setReserved(deviceUtil.stb[index++]);// RSE
		realTimeQueryCvn.setReserved1(deviceUtil.stb[index++]);// RSE
		realTimeQueryCvn.setReserved2(deviceUtil.stb[index++]);// RSE
		realTimeQueryCvn.setReserved3(deviceUtil.stb[index++]);// RSE
		// Eight fields come first, so the send time is stb[9] and the report number is stb[10].
		realTimeQueryCvn.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryCvn.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryCvn);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
