/*
 * Decodes a real-time signal quality query reply into a RealTimeQueryCSQ entity and renders it as
 * JSON. decode parses the buffer with GpsGvDeviceUtil and copies stb entries by position from
 * index 1. toJson puts stb[0] under "head" and the entity under "parm", so it follows decode.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryCSQ;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryCSQRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryCSQ realTimeQueryCsq = new RealTimeQueryCSQ();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		realTimeQueryCsq.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryCsq.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryCsq.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryCsq.setCsqrssi(deviceUtil.stb[index++]);// CSQ(0-31) RSSI
		realTimeQueryCsq.setCsqber(deviceUtil.stb[index++]);// CSQ(0-31) BER
		// The two signal values are stb[4] and stb[5], kept as raw strings. The send time is
		// stb[6] and the report number is stb[7].
		realTimeQueryCsq.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryCsq.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryCsq);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
