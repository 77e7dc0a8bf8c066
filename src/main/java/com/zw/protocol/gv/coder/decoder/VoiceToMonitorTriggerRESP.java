/*
 * Decodes a listening-trigger report into a VoiceToMonitorTrigger and exposes it as JSON. Fields
 * come from deviceUtil.stb in a fixed order through the cursor index. toJson then adds entry 0 as
 * the head and the serialized object as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.VoiceToMonitorTrigger;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//监听触发上报
public class VoiceToMonitorTriggerRESP implements GvMessageDecoder{
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	VoiceToMonitorTrigger monitorTrigger = new VoiceToMonitorTrigger();
	JSONObject response = new JSONObject();
	JSONObject params = new JSONObject();
	int index=1;
		
	@Override
	public boolean decode(ByteBuf buff) {
		
		deviceUtil.parse(buff);		
		monitorTrigger.setProtocolVersion(deviceUtil.stb[index++]);         
		monitorTrigger.setUniqueID(deviceUtil.stb[index++]);             
		monitorTrigger.setDeviceName(deviceUtil.stb[index++]);               
		monitorTrigger.setStealthyPhoneNumber(deviceUtil.stb[index++]);              
		monitorTrigger.setMONType(deviceUtil.stb[index++]);                    
		monitorTrigger.setStealthyMicrophone(deviceUtil.stb[index++]);          
		monitorTrigger.setStealthySpeaker(deviceUtil.stb[index++]);              
		// Seven fields occupy entries 1 to 7, so the position spans entries 8 to 19, and send time
		// and count are read from 20 and 21. An array of fewer than 22 entries raises
		// ArrayIndexOutOfBoundsException.
		monitorTrigger.setPosition(deviceUtil.getPosition(deviceUtil, index));
		index=index+12;            
		monitorTrigger.setSendTime(TimeUtil.formatTime(deviceUtil.stb[index++]));                    
		monitorTrigger.setCountNumber(deviceUtil.stb[index++]);                            
		return true;
	}

	@Override
	public JSONObject toJson() {
		response.put("head", deviceUtil.stb[0]);		
		String toJSONString = JSONObject.toJSONString(monitorTrigger);
		// The round trip through a JSON string turns the bean into a JSONObject keyed by its
		// properties.
		response.put("parm", JSONObject.parseObject(toJSONString));
		return response;
	}
}
