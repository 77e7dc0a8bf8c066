/*
 * Decodes a terminal heartbeat. After deviceUtil.parse(buf), stb fields 1 to 5 fill a
 * HeartbeatInformation, with field 4 converted by TimeUtil.parseTime. toJson returns stb[0] as
 * head and the bean's properties as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.HeartbeatInformation;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 终端心跳
 */
public class HeartbeatInformationACK implements GvMessageDecoder {

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    HeartbeatInformation heartbeatInfo = new HeartbeatInformation();
    JSONObject response = new JSONObject();
    /**
     * Running field index. It starts past the head at stb[0] and only moves forward, so one
     * instance decodes one message.
     */
    int offset = 1;


    @Override
    public boolean decode(ByteBuf buf) {
        deviceUtil.parse(buf);

        heartbeatInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        heartbeatInfo.setUniqueID(deviceUtil.stb[offset++]);
        heartbeatInfo.setDeviceName(deviceUtil.stb[offset++]);

        heartbeatInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        heartbeatInfo.setCountNumber(deviceUtil.stb[offset++]);

        return true;
    }

    @Override
    public JSONObject toJson() {
        response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(heartbeatInfo);
        response.put("parm", JSONObject.parseObject(jsonString));

        return response;

    }
}
