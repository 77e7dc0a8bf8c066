/*
 * Decodes a real-time device information reply (device type, battery percentage, firmware,
 * hardware and MCU versions, last GPS fix time) into a RealTimeQueryGL520 entity and renders it as
 * JSON. decode parses the buffer through GpsGvDeviceUtil and copies stb entries by position from
 * index 1. toJson pairs stb[0] as "head" with the serialized entity as "parm".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryGL520;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryGL520RESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryGL520 realTimeQueryGl520 = new RealTimeQueryGL520();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	/**
	 * Never reset, so each instance serves one decode call.
	 */
	int index = 1;// 下标值

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);
		realTimeQueryGl520.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryGl520.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryGl520.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryGl520.setDeviceType(deviceUtil.stb[index++]);// 设备类型
		realTimeQueryGl520.setReserved(deviceUtil.stb[index++]);// RSE
		realTimeQueryGl520.setReserved1(deviceUtil.stb[index++]);// RSE
		realTimeQueryGl520.setBatteryPercentage(deviceUtil.stb[index++]);// 电池百分比
		realTimeQueryGl520.setFirmwareVersion(deviceUtil.stb[index++]);// 固件版本
		realTimeQueryGl520.setHardwareVersion(deviceUtil.stb[index++]);// 硬件版本
		realTimeQueryGl520.setMcuVersion(deviceUtil.stb[index++]);// 单片机版本
		// The last fix time is stored as the raw stb[11] string, unlike the send time, which goes
		// through TimeUtil.parseTime.
		realTimeQueryGl520.setLastGpsFixUTCTime(deviceUtil.stb[index++]);// 上次GPS FIX最后UTC时间
		// Eleven fields precede it, so the send time is stb[12] and the report number is stb[13].
		realTimeQueryGl520.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryGl520.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryGl520);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
