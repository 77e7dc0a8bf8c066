/*
 * Decodes a location report into ReportTheLocationInfo. After the header fields,
 * deviceUtil.getPosition builds one position from the fields starting at the current index, and
 * the cursor is then moved past them by hand. toJson returns stb[0] as "head" and the bean as
 * "parm", after decode.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.ReportTheLocationInfo;
import com.zw.protocol.service.gv.GvMessageDecoder;

import io.netty.buffer.ByteBuf;

//上报位置信息
public class ReportTheLocationInformationRESP implements GvMessageDecoder{

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();

	ReportTheLocationInfo reportLocation = new ReportTheLocationInfo();

	JSONObject result = new JSONObject();

	JSONObject spare = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {

		deviceUtil.parse(in);
		
		reportLocation.setProtocolVersion(deviceUtil.stb[index++]);

		reportLocation.setUniqueID(deviceUtil.stb[index++]);

		reportLocation.setDeviceName(deviceUtil.stb[index++]);

		reportLocation.setReserved1(deviceUtil.stb[index++]);

		reportLocation.setFileName(deviceUtil.stb[index++]);

		reportLocation.setPosition(deviceUtil.getPosition(deviceUtil, index));

		// 一个位置占12个字段
		index += 12;

		// index is passed to getPosition by value, so only the skip of 12 above moves the cursor.
		// The position starts at stb[6], which puts the send time at stb[18]. Here the send time
		// is stored raw, without TimeUtil.parseTime.
		reportLocation.setSendTime(deviceUtil.stb[index++]);

		reportLocation.setCountNumber(deviceUtil.stb[index++]);

		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(reportLocation);
		
		result.put("parm", JSONObject.parseObject(json));

		return result;
	}

	
}
