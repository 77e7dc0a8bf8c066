/*
 * Decodes a UFS FOTA upgrade message into UfsfotaUpgrade. decode reads seven fields from stb
 * starting at index 1, among them a code and a reserved field, and converts only the send time
 * with TimeUtil.parseTime. toJson returns stb[0] as "head" and the bean as "parm", so it must
 * follow decode; index is not reset, so each instance decodes one message.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.UfsfotaUpgrade;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//UFS FOTA升级
public class UFSFOTAUpgradeRESP implements GvMessageDecoder{

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	
	UfsfotaUpgrade ufsfotaUpgrade = new UfsfotaUpgrade();

	JSONObject result = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {

		deviceUtil.parse(in);

		ufsfotaUpgrade.setProtocolVersion(deviceUtil.stb[index++]);

		ufsfotaUpgrade.setUniqueID(deviceUtil.stb[index++]);

		ufsfotaUpgrade.setDeviceName(deviceUtil.stb[index++]);

		// Code and reserved occupy stb[4] and stb[5], so send time is stb[6] and count number
		// stb[7].
		ufsfotaUpgrade.setCode(deviceUtil.stb[index++]);

		ufsfotaUpgrade.setReserved(deviceUtil.stb[index++]);

		ufsfotaUpgrade.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));

		ufsfotaUpgrade.setCountNumber(deviceUtil.stb[index++]);

		return true;
	}

	@Override
	public JSONObject toJson() {

		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(ufsfotaUpgrade);
		
		result.put("parm", JSONObject.parseObject(json));

		return result;
	}

}
