/*
 * Decodes a real-time query reply carrying a hardware fault code and a position into a
 * RealTimeQueryEXP entity and returns it as JSON. decode parses the buffer with GpsGvDeviceUtil,
 * copies the leading stb fields, lets getPosition read a 12-field block, and then skips past that
 * block. toJson puts stb[0] under "head" and the entity under "parm".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.RealTimeQueryEXP;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class RealTimeQueryEXPRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	RealTimeQueryEXP realTimeQueryExp = new RealTimeQueryEXP();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值
	
	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		realTimeQueryExp.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		realTimeQueryExp.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		realTimeQueryExp.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		realTimeQueryExp.setReserved1(deviceUtil.stb[index++]);// RSE
		realTimeQueryExp.setReserved2(deviceUtil.stb[index++]);// RSE
		realTimeQueryExp.setReservedParameters(deviceUtil.stb[index++]);// RSE
		realTimeQueryExp.setHwfaultCode(deviceUtil.stb[index++]);// 硬件错误代码
		// Seven fields precede the position, so index is 8 here and the position covers stb[8] to
		// stb[19]. After the skip, the send time is stb[20] and the report number is stb[21].
		realTimeQueryExp.setPosition(deviceUtil.getPosition(deviceUtil, index));// Position
		index = index + 12;// 位置信息占12个字段
		realTimeQueryExp.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		realTimeQueryExp.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(realTimeQueryExp);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
