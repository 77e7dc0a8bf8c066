/*
 * Decodes a real-time query reply with reporting settings (mode, daily period, collection and send
 * intervals, distance, mileage, corner and IGF reporting, ERI mask) into a RealTimeQueryALS entity
 * and returns it as JSON. decode parses the buffer through GpsGvDeviceUtil and copies stb entries
 * by position starting at index 1. toJson combines stb[0] as "head" with the serialized entity as
 * "parm", so it depends on decode running first.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryALS;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryALSRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryALS realTimeQueryAls = new RealTimeQueryALS();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	/**
	 * Moves forward once per field and is never reset, so each instance handles one message.
	 */
	int index = 1;// 下标值

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		realTimeQueryAls.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryAls.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryAls.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryAls.setSubATCommand(deviceUtil.stb[index++]);// 子AT命令编码
		realTimeQueryAls.setMode(deviceUtil.stb[index++]);// 模式
		realTimeQueryAls.setDiscardNoFix(deviceUtil.stb[index++]);// 不上传未定位点
		realTimeQueryAls.setReserved(deviceUtil.stb[index++]);// RSE
		realTimeQueryAls.setPeriodEnable(deviceUtil.stb[index++]);// 时段启动标记
		// The daily start and end times are stored as raw strings; only the send time below goes
		// through TimeUtil.parseTime.
		realTimeQueryAls.setStartTime(deviceUtil.stb[index++]);// 每天启动时刻
		realTimeQueryAls.setEndTime(deviceUtil.stb[index++]);// 每天终止时刻
		realTimeQueryAls.setCheckInterval(deviceUtil.stb[index++]);// 采集时间间隔
		realTimeQueryAls.setSendInterval(deviceUtil.stb[index++]);// 发送时间间隔
		realTimeQueryAls.setDistance(deviceUtil.stb[index++]);// 距离
		realTimeQueryAls.setMileage(deviceUtil.stb[index++]);// 里程
		realTimeQueryAls.setReserved2(deviceUtil.stb[index++]);// RSE
		realTimeQueryAls.setCornerReport(deviceUtil.stb[index++]);// 转角报告
		realTimeQueryAls.setIGFReportInterval(deviceUtil.stb[index++]);// IGF报告间隔
		realTimeQueryAls.setERIMask(deviceUtil.stb[index++]);// ERI掩码
		realTimeQueryAls.setReserved3(deviceUtil.stb[index++]);// RSE
		realTimeQueryAls.setReserved4(deviceUtil.stb[index++]);// RSE
		realTimeQueryAls.setReserved5(deviceUtil.stb[index++]);// RSE
		// Twenty-one fields precede it at stb[1] to stb[21], so the send time is stb[22] and the
		// report number is stb[23].
		realTimeQueryAls.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryAls.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryAls);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
