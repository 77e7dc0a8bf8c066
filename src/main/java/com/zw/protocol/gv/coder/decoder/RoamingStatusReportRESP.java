/*
 * Decodes a roaming status report into RoamingStatusReport. decode reads the header fields and
 * roaming state from stb, builds one position with deviceUtil.getPosition starting at the cursor,
 * then reads send time and count number after the 12 position fields. toJson returns stb[0] under
 * "head" and the bean under "parm"; decode must run first, once per instance.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RoamingStatusReport;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//漫游状态报告
public class RoamingStatusReportRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();

	RoamingStatusReport roamingReport = new RoamingStatusReport();

	JSONObject result = new JSONObject();

	JSONObject spare = new JSONObject();

	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {

		deviceUtil.parse(in);

		roamingReport.setProtocolVersion(deviceUtil.stb[index++]);

		roamingReport.setUniqueID(deviceUtil.stb[index++]);

		roamingReport.setDeviceName(deviceUtil.stb[index++]);

		roamingReport.setRoamingstate(deviceUtil.stb[index++]);

		roamingReport.setPosition(deviceUtil.getPosition(deviceUtil, index));

		// 一个位置占12个字段
		index += 12;

		// The position starts at index 5 and covers stb[5] to stb[16], so send time comes from
		// stb[17].
		roamingReport.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));

		roamingReport.setCountNumber(deviceUtil.stb[index++]);

		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);

		String json = JSONObject.toJSONString(roamingReport);

		result.put("parm", JSONObject.parseObject(json));

		return result;
	}

}
