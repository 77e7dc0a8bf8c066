/*
 * Decodes the acknowledgement to a temperature alarm into a TemperatureAlarm that holds only the
 * identity fields, alarm ID, serial number, send time and count number. decode reads them from stb
 * in that order starting at index 1, and toJson returns stb[0] as "head" and the bean as "parm".
 * Because index is never reset, decode is called once, before toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.TemperatureAlarm;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//温度报警应答
public class TemperatureAlarmACK implements GvMessageDecoder{

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	
	TemperatureAlarm temperatureAlarm = new TemperatureAlarm();

	JSONObject result = new JSONObject();

	JSONObject spare = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {

		deviceUtil.parse(in);
		
		temperatureAlarm.setProtocolVersion(deviceUtil.stb[index++]);
		
		temperatureAlarm.setUniqueID(deviceUtil.stb[index++]);
		
		temperatureAlarm.setDeviceName(deviceUtil.stb[index++]);
		
		// Alarm ID and serial number sit at stb[4] and stb[5], straight after the three identity
		// fields.
		temperatureAlarm.setAlarmID(deviceUtil.stb[index++]);
		
		temperatureAlarm.setSerialNumber(deviceUtil.stb[index++]);
		
		temperatureAlarm.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
		
		temperatureAlarm.setCountNumber(deviceUtil.stb[index++]);

		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);

		String json = JSONObject.toJSONString(temperatureAlarm);

		result.put("parm", JSONObject.parseObject(json));

		return result;
	}
	
}
