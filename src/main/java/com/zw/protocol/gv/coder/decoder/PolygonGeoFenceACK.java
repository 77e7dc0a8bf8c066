/*
 * Decodes a polygon geofence acknowledgement into a PolygonGeoFence entity and turns it into JSON.
 * decode parses the buffer through GpsGvDeviceUtil and copies stb fields by position from index 1.
 * toJson then puts stb[0] under "head" and, under "parm", the entity serialized to a fastjson
 * string and parsed back into a JSONObject.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.PolygonGeoFence;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class PolygonGeoFenceACK implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	PolygonGeoFence polygonGeoFence = new PolygonGeoFence();
	JSONObject result = new JSONObject();
	JSONObject spareJson = new JSONObject();

	int index = 1;// 下标值
	
	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		polygonGeoFence.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		polygonGeoFence.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		polygonGeoFence.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		polygonGeoFence.setGeoID(deviceUtil.stb[index++]);// 多边形围栏的唯一ID
		polygonGeoFence.setSerialNumber(deviceUtil.stb[index++]);// 流水号

		// Five raw fields occupy stb[1] to stb[5], so the send time comes from stb[6] via
		// TimeUtil.parseTime and the report number from stb[7].
		polygonGeoFence.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		polygonGeoFence.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(polygonGeoFence);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
