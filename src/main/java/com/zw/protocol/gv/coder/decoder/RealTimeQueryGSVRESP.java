/*
 * Decodes a real-time satellite view reply into a RealTimeQueryGSV entity and renders it as JSON.
 * decode parses the buffer with GpsGvDeviceUtil, copies four leading fields and then a variable
 * run of SVID and SV power pairs. toJson puts stb[0] under "head" and the entity under "parm".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryGSV;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryGSVRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryGSV realTimeQueryGsv = new RealTimeQueryGSV();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);
		// The pair count comes from the field total, not from the SV count field. Seven fixed
		// fields (the head, four leading fields, the send time and the report number) leave
		// (length - 7) / 2 pairs, so 13 fields give 3 pairs at stb[5] to stb[10].
		String[] SVID = new String[(deviceUtil.stb.length - 7) / 2];
		String[] SVPower = new String[(deviceUtil.stb.length - 7) / 2];
		realTimeQueryGsv.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryGsv.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryGsv.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryGsv.setSvcount(deviceUtil.stb[index++]);// SV count
		for (int j = 0; j < (deviceUtil.stb.length - 7) / 2; j++) {
			try {
				SVID[j] = deviceUtil.stb[index++];// SVID #N
				SVPower[j] = deviceUtil.stb[index++];// SV功率 #N
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		realTimeQueryGsv.setSVID(SVID);
		realTimeQueryGsv.setSVPower(SVPower);
		// After the loop index is 5 + 2 × pairs, so with 3 pairs the send time is stb[11] and the
		// report number is stb[12].
		realTimeQueryGsv.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryGsv.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryGsv);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
