/*
 * Decodes a real-time device-description query reply. decode lets deviceUtil split the buffer into
 * stb, then copies eight fields from index 1 into queryVER, ending with send time and count
 * number. toJson emits stb[0] as "head" and the bean, converted through fastjson, as "parm", so it
 * relies on decode having run first.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryVER;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//实时查询设备说明命令应答
public class RealTimeQueryVERRESP implements GvMessageDecoder{
	
GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
RealTimeQueryVER queryVER = new RealTimeQueryVER();
	JSONObject result = new JSONObject();
	JSONObject spare = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {
		
		deviceUtil.parse(in);
		
		queryVER.setProtocolVersion(deviceUtil.stb[index++]);
		
		queryVER.setUniqueID(deviceUtil.stb[index++]);
		
		queryVER.setDeviceName(deviceUtil.stb[index++]);
		
		// Device type is read here as its own field at stb[4], not derived from the protocol
		// version prefix.
		queryVER.setDeviceType(deviceUtil.stb[index++]);
		
		queryVER.setSoftwareVersion(deviceUtil.stb[index++]);
		
		queryVER.setHardwareVersion(deviceUtil.stb[index++]);
		
		queryVER.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
		
		queryVER.setCountNumber(deviceUtil.stb[index++]);
		
		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(queryVER);
		
		result.put("parm", JSONObject.parseObject(json));
		
		return result;
	}

}
