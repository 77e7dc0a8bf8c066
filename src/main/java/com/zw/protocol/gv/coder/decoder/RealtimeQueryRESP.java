/*
 * Decodes a frame with GpsGvDeviceUtil and copies fixed positions of its stb array into parm:
 * indexes 1 to 3 and the last two. decode always returns true, and toJson reads stb[0] as head, so
 * decode must run first.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//实时查询ALL应答: version, uniqueID, name, the configuration fields, send time, count
public class RealtimeQueryRESP implements GvMessageDecoder {

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    JSONObject result = new JSONObject();
    JSONObject parm = new JSONObject();

    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parse(in);
        String[] stb = deviceUtil.stb;
        parm.put("protocolVersion", stb[1]);
        parm.put("uniqueID", stb[2]);
        parm.put("deviceName", stb[3]);
        // Counted from the end, e.g. with 10 elements sendTime comes from stb[8] and countNumber
        // from stb[9].
        parm.put("sendTime", TimeUtil.parseTime(stb[stb.length - 2]));
        parm.put("countNumber", stb[stb.length - 1]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        result.put("head", deviceUtil.stb[0]);
        result.put("parm", parm);
        return result;
    }
}
