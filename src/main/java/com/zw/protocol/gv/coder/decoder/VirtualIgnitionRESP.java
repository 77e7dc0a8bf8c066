/*
 * Decodes a virtual ignition report that carries one position into a VirtualIgnition and returns
 * it as JSON. decode walks deviceUtil.stb with the cursor index from entry 1, and toJson reads
 * entry 0 as the head, so decode must come first. Each instance handles one message because index
 * is never reset.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.VirtualIgnition;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;

//虚拟点火熄火信息
public class VirtualIgnitionRESP implements GvMessageDecoder{
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	VirtualIgnition ignition = new VirtualIgnition();
	JSONObject response = new JSONObject();
	JSONObject params = new JSONObject();
	int index=1;
		
	@SuppressWarnings("static-access")
	@Override
	public boolean decode(ByteBuf buff) {
		
		deviceUtil.parse(buff);		
		ignition.setProtocolVersion(deviceUtil.stb[index++]);      
		ignition.setUniqueID(deviceUtil.stb[index++]);         
		ignition.setDeviceName(deviceUtil.stb[index++]);          
		ignition.setReserved(deviceUtil.stb[index++]);                              
		ignition.setReportType(deviceUtil.stb[index++]);                            
		ignition.setDurationofIgnitionOff(deviceUtil.stb[index++]);                
		new ArrayList<>();
		// The position starts at entry 7 and spans 12 entries, so hour meter, mileage, send time
		// and count sit at entries 19 to 22. There is no length check, so an array under 23
		// entries throws ArrayIndexOutOfBoundsException instead of returning false.
		ignition.setPosition(deviceUtil.getPosition(deviceUtil, index));
		index=index+12;
		ignition.setHourMeterCount(deviceUtil.stb[index++]);                          
		ignition.setMileage(deviceUtil.stb[index++]);                            
		ignition.setSendTime(TimeUtil.formatTime(deviceUtil.stb[index++]));              
		ignition.setCountNumber(deviceUtil.stb[index++]);                           
		return true;
	}

	@Override
	public JSONObject toJson() {
		response.put("head", deviceUtil.stb[0]);		
		String toJSONString = JSONObject.toJSONString(ignition);
		response.put("parm", JSONObject.parseObject(toJSONString));
		return response;
	}

}
