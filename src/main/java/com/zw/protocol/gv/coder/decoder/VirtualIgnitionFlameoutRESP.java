/*
 * Decodes a virtual ignition/flameout report into a VirtualIgnitionFlameout and returns it as
 * JSON. decode reads fields from deviceUtil.stb by position, starting at entry 1 and moving the
 * instance cursor index forward. toJson then serializes the filled object, so it must run after
 * decode. index is never reset, so each instance decodes one message.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.domain.msg.gv.body.VirtualIgnitionFlameout;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

//虚拟点火熄火信息
public class VirtualIgnitionFlameoutRESP implements GvMessageDecoder{
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	VirtualIgnitionFlameout flameout = new VirtualIgnitionFlameout();
	JSONObject response = new JSONObject();
	JSONObject params = new JSONObject();
	int index=1;
		
	@SuppressWarnings("static-access")
	@Override
	public boolean decode(ByteBuf buff) {
		
		deviceUtil.parse(buff);	
		flameout.setProtocolVersion(deviceUtil.stb[index++]);         
		flameout.setUniqueID(deviceUtil.stb[index++]);               
		flameout.setDeviceName(deviceUtil.stb[index++]);               
		flameout.setReserved1(deviceUtil.stb[index++]);                         
		flameout.setReportID(deviceUtil.stb[index++]);                          
		flameout.setNumber(deviceUtil.stb[index++]);                             
		List<GpsGvPosition> iUListenAndHelpMe =new ArrayList<GpsGvPosition>();
		int number = Integer.parseInt(flameout.getNumber());
		// Each position takes 12 entries, and mileage, send time and count follow them, so with 7
		// leading entries the array needs 10+12N entries. For example, length 34 gives (34-7-3)/12
		// = 2, so at most 2 positions are accepted and a larger count returns false.
		if(number > (deviceUtil.stb.length - index - 3) / 12){
			return false;
		}
		if(number>0){
			for (int j = 0; j < number; j++) {
				GpsGvPosition position=deviceUtil.getPosition(deviceUtil, index);
				iUListenAndHelpMe.add(position);
				index=index+12;
			}
		}	
		flameout.setPositions(iUListenAndHelpMe);
		flameout.setMileage(deviceUtil.stb[index++]);                        
		flameout.setSendTime(TimeUtil.formatTime(deviceUtil.stb[index++]));            
		flameout.setCountNumber(deviceUtil.stb[index++]);                       
		return true;
	}

	@Override
	public JSONObject toJson() {
		response.put("head", deviceUtil.stb[0]);		
		String toJSONString = JSONObject.toJSONString(flameout);
		response.put("parm", JSONObject.parseObject(toJSONString));
		return response;
	}
}
