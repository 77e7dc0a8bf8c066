/*
 * Decodes a real-time IO query reply into a RealTimeQueryIOS and returns it as JSON. decode has
 * deviceUtil split the buffer into the string array stb, then copies fields in order into
 * queryIOS, using the shared index field as a cursor. toJson then pairs stb[0] as "head" with the
 * serialized bean as "parm". decode must run before toJson, and since index is never reset, each
 * instance handles one message.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryIOS;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//实时查询设置IO命令应答
public class RealTimeQueryIOSRESP implements GvMessageDecoder{
	
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryIOS queryIOS = new RealTimeQueryIOS();
	JSONObject result = new JSONObject();
	JSONObject spare = new JSONObject();
	
	/**
	 * Cursor into stb. It starts at 1 because element 0 is the head, and each read post-increments
	 * it.
	 */
	int index = 1;
	String deviceType;

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);
		// deviceType is the first two characters of stb[1], the same field stored next as protocol
		// version; for example, "0E1234" gives "0E".
		deviceType = deviceUtil.stb[1].substring(0, 2);
		
		queryIOS.setProtocolVersion(deviceUtil.stb[index++]);
		
		queryIOS.setUniqueID(deviceUtil.stb[index++]);
		
		queryIOS.setDeviceName(deviceUtil.stb[index++]);
		
		// Types 0E, 06 and 25 carry a pin-15 mode and two analog inputs, and type 01 carries one
		// analog input. Any other type returns false with only the three identity fields set.
		if("0E".equals(deviceType) || "06".equals(deviceType) || "25".equals(deviceType)){
			
			queryIOS.setPin15Mode(deviceUtil.stb[index++]);
			
			queryIOS.setAnalogInputVCC1(deviceUtil.stb[index++]);
			
			queryIOS.setAnalogInputVCC2(deviceUtil.stb[index++]);
			
			queryIOS.setDigitalInput(deviceUtil.stb[index++]);
			
			queryIOS.setDigitalOutput(deviceUtil.stb[index++]);
			
			queryIOS.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
			
			queryIOS.setCountNumber(deviceUtil.stb[index++]);
			
			return true;
			
		} else if("01".equals(deviceType)){
			
			queryIOS.setAnalogInputVCC1(deviceUtil.stb[index++]);
			
			queryIOS.setDigitalInput(deviceUtil.stb[index++]);
			
			queryIOS.setDigitalOutput(deviceUtil.stb[index++]);
			
			queryIOS.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
			
			queryIOS.setCountNumber(deviceUtil.stb[index++]);
			
			return true;
			
		}
		
		return false;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(queryIOS);
		
		// Converting the bean to a JSON string and parsing it back yields a JSONObject keyed by
		// the bean's properties.
		result.put("parm", JSONObject.parseObject(json));
		
		return result;
	}

}
