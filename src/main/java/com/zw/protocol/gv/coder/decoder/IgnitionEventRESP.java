/*
 * Decodes an ignition on/off event report into an IgnitionEvent. It reads the device header, the
 * off duration, one 12-field position block, up to two counters whose order depends on protocol
 * version, then send time and count. All fields come by running index from deviceUtil.stb after
 * parse(buf), and toJson returns stb[0] as head and the bean as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.IgnitionEvent;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 点火/熄火事件报告
 */
public class IgnitionEventRESP  implements GvMessageDecoder {


    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    IgnitionEvent ignitionInfo= new IgnitionEvent();
    JSONObject  response = new JSONObject();
    JSONObject  spare = new JSONObject();
    int	offset=1;

    @Override
	public boolean decode( ByteBuf buf) {

		deviceUtil.parse(buf);

        ignitionInfo.setProtocolVersion(deviceUtil.stb[offset++]);

        ignitionInfo.setUniqueID(deviceUtil.stb[offset++]);
        ignitionInfo.setDeviceName(deviceUtil.stb[offset++]);
        ignitionInfo.setDurationofIgnitionOff(deviceUtil.stb[offset++]);

         ignitionInfo.setPosition(deviceUtil.getPosition(deviceUtil, offset));
            offset+=12;
        // Versions "09" and "0E" carry the same two fields in swapped order: "09" has the hour
        // meter at 17 and mileage at 18, and "0E" has the reverse. Any other version reads
        // neither, so send time moves from 19 to 17.
        if(ignitionInfo.getProtocolVersion().startsWith("09")){
            ignitionInfo.setHourMeterCount(deviceUtil.stb[offset++]);//累积定时
            ignitionInfo.setMileage(deviceUtil.stb[offset++]);
        }else if(ignitionInfo.getProtocolVersion().startsWith("0E")){
            ignitionInfo.setMileage(deviceUtil.stb[offset++]);//总里程
            ignitionInfo.setHourMeterCount(deviceUtil.stb[offset++]);//累积定时
        }


        ignitionInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        ignitionInfo.setCountNumber(deviceUtil.stb[offset++]);


		return true;
	}

	@Override
	public JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(ignitionInfo);
        response.put("parm", JSONObject.parseObject(jsonString));
		return response;

	}

}
