/*
 * Decodes a real-time query reply carrying network settings (APN and backup APN with credentials,
 * ICCID, signal quality, cell ID, IP and DNS) into a RealTimeQueryAIF entity and emits it as JSON.
 * decode parses the buffer with GpsGvDeviceUtil and copies stb entries strictly by position from
 * index 1, so the order of the setter calls must match the message layout. toJson reads stb[0] and
 * the filled entity, so it follows decode.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryAIF;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryAIFRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryAIF realTimeQueryAif = new RealTimeQueryAIF();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	/**
	 * Advanced once per copied field and never reset, so each instance serves one decode call.
	 */
	int index = 1;// 下标值

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		realTimeQueryAif.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryAif.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryAif.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryAif.setAPN(deviceUtil.stb[index++]);// APN
		realTimeQueryAif.setAPNUserName(deviceUtil.stb[index++]);// APN用户名
		realTimeQueryAif.setAPNPassword(deviceUtil.stb[index++]);// APN密码
		realTimeQueryAif.setBackupAPN(deviceUtil.stb[index++]);// BackupAPN
		realTimeQueryAif.setBackupAPNUserName(deviceUtil.stb[index++]);// 备份APN用户名
		realTimeQueryAif.setBackupAPNPassword(deviceUtil.stb[index++]);// 备份APN密码
		realTimeQueryAif.setICCID(deviceUtil.stb[index++]);// ICCID
		realTimeQueryAif.setCSQRSSI(deviceUtil.stb[index++]);// CSQ (0-31) RSSI
		realTimeQueryAif.setCSQBER(deviceUtil.stb[index++]);// CSQ (0-31) BER
		realTimeQueryAif.setCellID(deviceUtil.stb[index++]);// 基站ID
		realTimeQueryAif.setIPaddr(deviceUtil.stb[index++]);// IP地址
		realTimeQueryAif.setMainDNS(deviceUtil.stb[index++]);// 主DNS
		realTimeQueryAif.setBackupDNS(deviceUtil.stb[index++]);// 备份DNS
		realTimeQueryAif.setReserved1(deviceUtil.stb[index++]);// RSE
		realTimeQueryAif.setReserved2(deviceUtil.stb[index++]);// RSE
		realTimeQueryAif.setReserved3(deviceUtil.stb[index++]);// RSE
		realTimeQueryAif.setReserved4(deviceUtil.stb[index++]);// RSE
		// Twenty fields come first at stb[1] to stb[20], so the send time is stb[21] and the
		// report number is stb[22]. A shorter stb throws ArrayIndexOutOfBoundsException at these
		// reads.
		realTimeQueryAif.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryAif.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryAif);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
