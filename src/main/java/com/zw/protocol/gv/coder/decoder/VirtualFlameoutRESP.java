/*
 * Decodes a virtual flameout report into VirtualFlameout. decode reads the identity fields, report
 * type and ignition-on duration from stb, builds one position with deviceUtil.getPosition at the
 * cursor, then reads hour meter, mileage, send time and count number. toJson returns stb[0] as
 * "head" and the bean as "parm". decode must run before it, and only once per instance, because
 * index keeps advancing.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.VirtualFlameout;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 虚拟熄火  
 */
public class VirtualFlameoutRESP implements GvMessageDecoder{
	
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	
	VirtualFlameout virtualFlameout = new VirtualFlameout(); 
	
	JSONObject result = new JSONObject();
	
	JSONObject spare = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {

		deviceUtil.parse(in);
		
		virtualFlameout.setProtocolVersion(deviceUtil.stb[index++]);
		
		virtualFlameout.setUniqueID(deviceUtil.stb[index++]);
		
		virtualFlameout.setDeviceName(deviceUtil.stb[index++]);
		
		virtualFlameout.setReserved(deviceUtil.stb[index++]);
		
		virtualFlameout.setReportType(deviceUtil.stb[index++]);
		
		virtualFlameout.setDurationofIgnitionOn(deviceUtil.stb[index++]);
		
		// The position starts at index 7 and spans stb[7] to stb[18]. index is passed by value, so
		// only the skip below moves the cursor.
		virtualFlameout.setPosition(deviceUtil.getPosition(deviceUtil, index));
		
		// 一个位置占12个字段
		index += 12;
		
		// After the skip, hour meter is stb[19], mileage stb[20], send time stb[21] and count
		// number stb[22].
		virtualFlameout.setHourMeterCount(deviceUtil.stb[index++]);
		
		virtualFlameout.setMileage(deviceUtil.stb[index++]);
		
		virtualFlameout.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
		
		virtualFlameout.setCountNumber(deviceUtil.stb[index++]);
		
		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(virtualFlameout);
		
		result.put("parm", JSONObject.parseObject(json));
		
		return result;
	}

}
