/*
 * Decodes a real-time software-version query reply into RealTimeQueryUVN. decode reads twelve
 * fields of stb after the head in fixed order, including four reserved slots that are stored but
 * not interpreted. toJson pairs stb[0] as "head" with the bean as "parm". Because index only
 * grows, decode runs once per instance and before toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryUVN;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//实时查询设备软件版本命令应答
public class RealTimeQueryUVNRESP implements GvMessageDecoder{
	
	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryUVN queryUVN = new RealTimeQueryUVN();
	JSONObject result = new JSONObject();
	JSONObject spare = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);
		
		queryUVN.setProtocolVersion(deviceUtil.stb[index++]);
		
		queryUVN.setUniqueID(deviceUtil.stb[index++]);
		
		queryUVN.setDeviceName(deviceUtil.stb[index++]);
		
		queryUVN.setSensorProtocolVersion(deviceUtil.stb[index++]);
		
		queryUVN.setSensorSWVersion(deviceUtil.stb[index++]);
		
		queryUVN.setSensorHWVersion(deviceUtil.stb[index++]);
		
		// The reserved fields must still be read so the cursor lands on the send time; dropping
		// one would shift every later field.
		queryUVN.setReserved1(deviceUtil.stb[index++]);
		queryUVN.setReserved2(deviceUtil.stb[index++]);
		queryUVN.setReserved3(deviceUtil.stb[index++]);
		queryUVN.setReserved4(deviceUtil.stb[index++]);
		
		queryUVN.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
		
		queryUVN.setCountNumber(deviceUtil.stb[index++]);
		
		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(queryUVN);
		
		result.put("parm", JSONObject.parseObject(json));
		
		return result;
	}

}
