/*
 * Decodes a waveform output port state change into a WaveformChangePort and returns it as JSON,
 * reading deviceUtil.stb by position in decode and adding entry 0 as the head in toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.WaveformChangePort;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//波形输出端口状态变化
public class WaveformChangePortRESP implements GvMessageDecoder{
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	WaveformChangePort portChange = new WaveformChangePort();
	JSONObject response = new JSONObject();
	JSONObject params = new JSONObject();
	int index=1;
		
	@Override
	public boolean decode(ByteBuf buff) {
		
		deviceUtil.parse(buff);		
		portChange.setProtocolVersion(deviceUtil.stb[index++]);        
		portChange.setUniqueID(deviceUtil.stb[index++]);         
		portChange.setDeviceName(deviceUtil.stb[index++]);        
		portChange.setWave1OutputID(deviceUtil.stb[index++]);                
		portChange.setWave1OuptutActive(deviceUtil.stb[index++]);
		// Five fields fill entries 1 to 5, so the 12-entry position covers 6 to 17, and send time
		// and count are read from 18 and 19. decode returns true whenever no exception is thrown.
		portChange.setPosition(deviceUtil.getPosition(deviceUtil, index));
		index=index+12;          
		portChange.setSendTime(TimeUtil.formatTime(deviceUtil.stb[index++]));            
		portChange.setCountNumber(deviceUtil.stb[index++]);                    
		return true;
	}

	@Override
	public JSONObject toJson() {
		response.put("head", deviceUtil.stb[0]);		
		String toJSONString = JSONObject.toJSONString(portChange);
		response.put("parm", JSONObject.parseObject(toJSONString));
		return response;
	}
}
