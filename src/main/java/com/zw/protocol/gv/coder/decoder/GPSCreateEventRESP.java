/*
 * Decodes a GPS-activation message into a HeartbeatInformation bean, with version, ID and name at
 * indices 1 to 3, send time at 4 and count number at 5. toJson nests the bean under parm beside
 * the raw header.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.HeartbeatInformation;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * GPS主动启动数据
 */
public class GPSCreateEventRESP implements GvMessageDecoder {
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    HeartbeatInformation heartbeatInfo = new HeartbeatInformation();
    JSONObject json = new JSONObject();
    /**
     * Never reset, so use one instance per message.
     */
    int i = 1; //第0项为首部，从第1项开始解析

    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        heartbeatInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        heartbeatInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        heartbeatInfo.setDeviceName(gpsDeviceUtil.stb[i++]);
        heartbeatInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        heartbeatInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    /**
     * Valid only after decode; parm is the bean round-tripped through a JSON string.
     */
    @Override
    public JSONObject toJson() {
        json.put("head", gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(heartbeatInfo);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
