/*
 * Decodes a vehicle idling event report into an OutIdleEvent. It reads header, motion state and
 * idle duration, one 12-field position block, mileage, then send time and count, by running index
 * from deviceUtil.stb after parse(buf). toJson returns stb[0] as head and the bean as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.OutIdleEvent;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 车辆怠速事件报告
 */
public class OutIdleEventFiresRESP  implements GvMessageDecoder {


    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    OutIdleEvent outIdleInfo= new OutIdleEvent();
    JSONObject  response = new JSONObject();
    JSONObject  spare = new JSONObject();
    /**
     * Starts at 1, past the head at stb[0], and is never reset.
     */
    int	offset=1;

    @Override
	public boolean decode( ByteBuf buf) {

		deviceUtil.parse(buf);

        outIdleInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        outIdleInfo.setUniqueID(deviceUtil.stb[offset++]);
        outIdleInfo.setDeviceName(deviceUtil.stb[offset++]);
        outIdleInfo.setMotionState(deviceUtil.stb[offset++]);
        outIdleInfo.setDurationofIdlingStatus(deviceUtil.stb[offset++]);
        outIdleInfo.setPosition(deviceUtil.getPosition(deviceUtil, offset));
            // The position spans indices 6 to 17, so mileage is read at 18, send time at 19 and
            // count at 20.
            offset+=12;
        outIdleInfo.setMileage(deviceUtil.stb[offset++]);

        outIdleInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        outIdleInfo.setCountNumber(deviceUtil.stb[offset++]);

		return true;
	}

	@Override
	public JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(outIdleInfo);
        response.put("parm", JSONObject.parseObject(jsonString));

		return response;
	}

}
