/*
 * Decodes a photo location response into a PhotoLocation entity and renders it as JSON. decode
 * passes the buffer to GpsGvDeviceUtil.parse and then copies entries of the resulting stb array in
 * order from index 1. toJson puts stb[0] under "head" and the entity under "parm", so it relies on
 * decode having run first.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.PhotoLocation;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class PhotoLocationRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	PhotoLocation photoLocation = new PhotoLocation();
	JSONObject result = new JSONObject();

	/**
	 * Cursor into stb that starts at 1 because stb[0] is the head. It is never reset, so each
	 * instance decodes one message.
	 */
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {
		deviceUtil.parse(in);

		photoLocation.setProtocolVersion(deviceUtil.stb[index++]);// 协议版本
		photoLocation.setUniqueID(deviceUtil.stb[index++]);// 唯一标识
		photoLocation.setDeviceName(deviceUtil.stb[index++]);// 设备昵称
		photoLocation.setCameraID(deviceUtil.stb[index++]);// 摄像头编号
		photoLocation.setReserved(deviceUtil.stb[index++]);// RSE
		photoLocation.setPhotoTime(deviceUtil.stb[index++]);// hex 照片时间格式
		// getPosition reads from the current index without moving it. With six fields before it,
		// index is 7 here and the position spans stb[7] to stb[18].
		photoLocation.setPosition(deviceUtil.getPosition(deviceUtil, index));// Position
		index = index + 12;
		// 位置信息占12个字段，index跳过后指向下一个字段
		photoLocation.setReserved1(deviceUtil.stb[index++]);// RSE
		photoLocation.setReserved2(deviceUtil.stb[index++]);// RSE
		photoLocation.setReserved3(deviceUtil.stb[index++]);// RSE
		photoLocation.setReserved4(deviceUtil.stb[index++]);// RSE
		// After the skip, the four reserved fields sit at stb[19] to stb[22], so the send time is
		// stb[23] and the report number is stb[24].
		photoLocation.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));// 发送时间
		photoLocation.setCountNumber(deviceUtil.stb[index++]);// report number
		return true;
	}

	@Override
	public JSONObject toJson() {
		result.put("head", deviceUtil.stb[0]);
		String json = JSONObject.toJSONString(photoLocation);
		result.put("parm", JSONObject.parseObject(json));
		return result;
	}
}
