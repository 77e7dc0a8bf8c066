/*
 * Decodes a fence information report. After deviceUtil.parse(buf), decode copies fields 1 to 7 of
 * deviceUtil.stb, in order, into one GeoFenceInformation, and toJson wraps stb[0] and that bean as
 * a JSON object. Each instance keeps its own state, so use a new one per message and call decode
 * before toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GeoFenceInformation;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 围栏信息上报
 */
public class GeoFenceInformationACK implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    GeoFenceInformation geoFenceInfo = new GeoFenceInformation();
    JSONObject response = new JSONObject();
    JSONObject spare = new JSONObject();
    /**
     * Index of the next field in stb. It starts at 1 because index 0 is the head, and it is never
     * reset.
     */
    int offset = 1;

    @Override
    public boolean decode(ByteBuf buf) {

        deviceUtil.parse(buf);

        geoFenceInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        geoFenceInfo.setUniqueID(deviceUtil.stb[offset++]);
        geoFenceInfo.setDeviceName(deviceUtil.stb[offset++]);
        geoFenceInfo.setGEOID(deviceUtil.stb[offset++]);
        geoFenceInfo.setSerialNumber(deviceUtil.stb[offset++]);
        geoFenceInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        geoFenceInfo.setCountNumber(deviceUtil.stb[offset++]);

        return true;
    }

    @Override
    public JSONObject toJson() {
        response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(geoFenceInfo);
        response.put("parm", JSONObject.parseObject(jsonString));

        return response;
    }
}
