/*
 * Decodes a real-time time-zone query reply. decode has deviceUtil split the buffer into stb and
 * reads seven fields from index 1 into queryTMZ, and toJson returns stb[0] under "head" with the
 * bean under "parm". decode must come first, and because index is not reset, one instance serves
 * one message.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryTMZ;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//实时查询时区命令应答
public class RealTimeQueryTMZRESP implements GvMessageDecoder{
	
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryTMZ queryTMZ = new RealTimeQueryTMZ();
	JSONObject result = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);
		queryTMZ.setProtocolVersion(deviceUtil.stb[index++]);
		queryTMZ.setUniqueID(deviceUtil.stb[index++]);
		queryTMZ.setDeviceName(deviceUtil.stb[index++]);
		
		queryTMZ.setTimeZoneOffset(deviceUtil.stb[index++]);
		queryTMZ.setDaylightSaving(deviceUtil.stb[index++]);
		
		// Only the send-time field goes through TimeUtil.parseTime; the other fields stay raw
		// strings.
		queryTMZ.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
		queryTMZ.setCountNumber(deviceUtil.stb[index++]);
		
		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(queryTMZ);
		
		result.put("parm", JSONObject.parseObject(json));
		
		return result;
	}

}
