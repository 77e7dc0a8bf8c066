/*
 * Decodes a real-time GPS settings reply into a RealTimeQueryGPS entity and returns it as JSON.
 * decode parses the buffer with GpsGvDeviceUtil, copies the three common leading fields, and then
 * picks a layout from the first two characters of stb[1]. Every accepted layout reads stb[4] to
 * stb[10], then the send time at stb[11] and the report number at stb[12]; unknown types return
 * false. toJson puts stb[0] under "head" and the entity under "parm".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryGPS;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryGPSRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryGPS realTimeQueryGps = new RealTimeQueryGPS();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值
	/**
	 * Set by decode and used only to pick the field layout.
	 */
	String deviceType;

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);
		// Read before any field is copied. substring(0, 2) throws StringIndexOutOfBoundsException
		// if stb[1] has fewer than two characters.
		deviceType = deviceUtil.stb[1].substring(0, 2);
		realTimeQueryGps.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryGps.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryGps.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		// In this layout the report composition mask is stb[7], a reserved field is stb[8] and the
		// external antenna is stb[9].
		if ("0E".equals(deviceType) || "06".equals(deviceType) || "25".equals(deviceType)) {
			realTimeQueryGps.setGpsOnNeed(deviceUtil.stb[index++]);// GPS按需开机
			realTimeQueryGps.setReserved1(deviceUtil.stb[index++]);// RSE
			realTimeQueryGps.setReserved2(deviceUtil.stb[index++]);// RSE
			realTimeQueryGps.setReportCompositionMask(deviceUtil.stb[index++]);// 报告成分掩码
			realTimeQueryGps.setReserved3(deviceUtil.stb[index++]);// RSE
			realTimeQueryGps.setExternalGPSAntenna(deviceUtil.stb[index++]);// 外部GPS天线
			realTimeQueryGps.setLastFixUTCTime(deviceUtil.stb[index++]);// 上一FIX UTC时间
			realTimeQueryGps.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
			realTimeQueryGps.setCountNumber(deviceUtil.stb[index++]);// report number
		} else {
			// This layout matches the one above except at stb[7] and stb[8], which are read as the
			// report items mask and the FRI report mask.
			if ("01".equals(deviceType)) {
				realTimeQueryGps.setGpsOnNeed(deviceUtil.stb[index++]);// GPS按需开机
				realTimeQueryGps.setReserved1(deviceUtil.stb[index++]);// RSE
				realTimeQueryGps.setReserved2(deviceUtil.stb[index++]);// RSE
				realTimeQueryGps.setReportItemsMask(deviceUtil.stb[index++]);// 报告项目掩码
				realTimeQueryGps.setFriReportMask(deviceUtil.stb[index++]);// FRI上报掩码
				realTimeQueryGps.setExternalGPSAntenna(deviceUtil.stb[index++]);// 外部GPS天线
				realTimeQueryGps.setLastFixUTCTime(deviceUtil.stb[index++]);// 上一FIX UTC时间
				realTimeQueryGps.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
				realTimeQueryGps.setCountNumber(deviceUtil.stb[index++]);// report number
			} else if ("44".equals(deviceType) || "09".equals(deviceType)) {
				realTimeQueryGps.setReserved1(deviceUtil.stb[index++]);// RSE
				realTimeQueryGps.setReserved2(deviceUtil.stb[index++]);// RSE
				realTimeQueryGps.setReserved3(deviceUtil.stb[index++]);// RSE
				realTimeQueryGps.setReportCompositionMask(deviceUtil.stb[index++]);// 报告成分掩码
				realTimeQueryGps.setReserved2(deviceUtil.stb[index++]);// RSE
				realTimeQueryGps.setReserved3(deviceUtil.stb[index++]);// RSE
				realTimeQueryGps.setLastFixUTCTime(deviceUtil.stb[index++]);// 上一FIX UTC时间
				realTimeQueryGps.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
				realTimeQueryGps.setCountNumber(deviceUtil.stb[index++]);// report number
			} else {
				// When this path returns false, protocol version, unique ID and device name are
				// already set and index is 4.
				return false;
			}
		}
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryGps);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
