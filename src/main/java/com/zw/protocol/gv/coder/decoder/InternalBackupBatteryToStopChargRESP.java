/*
 * Decodes a report that the internal backup battery stopped charging because its charge is low,
 * and reuses IgnitionEvent as the body. It reads the header, one reserved field, one 12-field
 * position block, then send time and count from deviceUtil.stb after parse(buf). toJson returns
 * stb[0] as head and the bean as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.IgnitionEvent;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 主机内部备份电池电量不足停止充电报告
 */
public class InternalBackupBatteryToStopChargRESP  implements GvMessageDecoder {

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();

    IgnitionEvent ignitionInfo= new IgnitionEvent();
    JSONObject  response = new JSONObject();
    int	offset=1;

    @Override
	public boolean decode(ByteBuf buf) {
		deviceUtil.parse(buf);

        ignitionInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        ignitionInfo.setUniqueID(deviceUtil.stb[offset++]);
        ignitionInfo.setDeviceName(deviceUtil.stb[offset++]);
        ignitionInfo.setReserved1(deviceUtil.stb[offset++]);
        // The position block spans indices 5 to 16, so send time is read at 17 and the count at
        // 18.
        ignitionInfo.setPosition(deviceUtil.getPosition(deviceUtil, offset));
            offset+=12;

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
