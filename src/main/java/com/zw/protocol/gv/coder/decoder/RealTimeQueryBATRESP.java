/*
 * Decodes a battery and power status reply into a RealTimeQueryBAT entity and returns it as JSON.
 * decode parses the buffer with GpsGvDeviceUtil and reads a device type from the first two
 * characters of stb[1]. The device type selects one of two eleven-field layouts, and any other
 * type makes decode return false. toJson then puts stb[0] under "head" and the entity under
 * "parm".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryBAT;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryBATRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryBAT realTimeQueryBat = new RealTimeQueryBAT();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值
	/**
	 * Set by decode and used only to choose the field layout.
	 */
	String deviceType;

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);
		// Taken from the protocol version field. substring(0, 2) throws
		// StringIndexOutOfBoundsException if stb[1] has fewer than two characters.
		deviceType = deviceUtil.stb[1].substring(0, 2);
		// 按设备类型（协议版本前两位）解析
		if ("0E".equals(deviceType) || "06".equals(deviceType) || "25".equals(deviceType)) {
			// A protocol version starting with "0E", "06" or "25" reads the external supply at
			// stb[4] and its voltage at stb[5], with the reserved field at stb[6].
			realTimeQueryBat.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
			realTimeQueryBat.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
			realTimeQueryBat.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
			realTimeQueryBat.setExternalPowerSupply(deviceUtil.stb[index++]);// 外部电源供应
			realTimeQueryBat.setExternalPowerVCC(deviceUtil.stb[index++]);// 外部电源电压
			realTimeQueryBat.setReserved1(deviceUtil.stb[index++]);// RSE
			realTimeQueryBat.setBackupBatteryVCC(deviceUtil.stb[index++]);// 备用电池电压
			realTimeQueryBat.setCharging(deviceUtil.stb[index++]);// 充电
			realTimeQueryBat.setLedOn(deviceUtil.stb[index++]);// LED接通
			realTimeQueryBat.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
			realTimeQueryBat.setCountNumber(deviceUtil.stb[index++]);// report number
		} else {
			// This layout has the same length, with the send time at stb[10] and the report number
			// at stb[11]. The main supply is at stb[4], the reserved field at stb[5] and the
			// backup-battery-on flag at stb[6].
			if ("01".equals(deviceType)) {
				realTimeQueryBat.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
				realTimeQueryBat.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
				realTimeQueryBat.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
				realTimeQueryBat.setMainSupply(deviceUtil.stb[index++]);// 主电源
				realTimeQueryBat.setReserved1(deviceUtil.stb[index++]);// RSE
				realTimeQueryBat.setBackupBatteryOn(deviceUtil.stb[index++]);// 备电
				realTimeQueryBat.setBackupBatteryVCC(deviceUtil.stb[index++]);// 备用电池电压
				realTimeQueryBat.setCharging(deviceUtil.stb[index++]);// 充电
				realTimeQueryBat.setLedOn(deviceUtil.stb[index++]);// LED接通
				realTimeQueryBat.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
				realTimeQueryBat.setCountNumber(deviceUtil.stb[index++]);// report number
			} else {
				// For any other type, nothing is set on realTimeQueryBat and index stays at 1.
				return false;
			}
		}
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryBat);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
