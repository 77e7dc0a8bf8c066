/*
 * Decodes an external IO port response. After deviceUtil.parse(buf), stb fields 1 to 7 are copied
 * in order into an IOPortBind, with field 6 converted by TimeUtil.parseTime. toJson returns stb[0]
 * as head and the bean's properties as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.IOPortBind;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 外接IO口回应指令
 */
public class IOPortBindACK   implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    IOPortBind ioPortBindInfo = new IOPortBind();
    JSONObject  response = new JSONObject();
    int	offset=1;
    @Override
	public boolean decode(ByteBuf buf) {
		deviceUtil.parse(buf);
        ioPortBindInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        ioPortBindInfo.setUniqueID(deviceUtil.stb[offset++]);
        ioPortBindInfo.setDeviceName(deviceUtil.stb[offset++]);
        ioPortBindInfo.setIobid(deviceUtil.stb[offset++]);
        ioPortBindInfo.setSerialNumber(deviceUtil.stb[offset++]);
		ioPortBindInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        ioPortBindInfo.setCountNumber( deviceUtil.stb[offset++]);
		return true;
	}

	@Override
	public JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(ioPortBindInfo);
        // Serializing to text and parsing it back gives parm a JSONObject of the bean's properties
        // rather than the bean object itself.
        response.put("parm", JSONObject.parseObject(jsonString));
		return response;

	}
}
