/*
 * Decodes a real-time operation acknowledgement into a RealTimeOperation entity and renders it as
 * JSON. decode parses the buffer with GpsGvDeviceUtil and copies stb entries by position from
 * index 1. toJson puts stb[0] under "head" and the serialized entity under "parm", so it must be
 * called after decode.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeOperation;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeOperationACK implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeOperation realTimeOperation = new RealTimeOperation();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值
	
	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		realTimeOperation.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeOperation.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeOperation.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeOperation.setSubCommand(deviceUtil.stb[index++]);// 子命令
		realTimeOperation.setSerialNumber(deviceUtil.stb[index++]);// 流水号

		// The sub command and serial number are stb[4] and stb[5], so the send time is stb[6] and
		// the report number is stb[7]. decode has no failure path and always returns true.
		realTimeOperation.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeOperation.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeOperation);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
