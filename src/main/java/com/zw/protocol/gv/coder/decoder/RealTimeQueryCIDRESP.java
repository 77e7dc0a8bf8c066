/*
 * Decodes a real-time ICCID query reply into a RealTimeQueryCID entity and renders it as JSON.
 * decode parses the buffer through GpsGvDeviceUtil and copies stb entries by position from index
 * 1. toJson pairs stb[0] as "head" with the serialized entity as "parm".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryCID;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryCIDRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryCID realTimeQueryCid = new RealTimeQueryCID();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		realTimeQueryCid.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryCid.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryCid.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryCid.setIccid(deviceUtil.stb[index++]);// ICCID
		// The ICCID is stb[4], so the send time is stb[5] and the report number is stb[6].
		realTimeQueryCid.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryCid.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryCid);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}

}
