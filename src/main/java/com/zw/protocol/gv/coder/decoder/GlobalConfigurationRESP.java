/*
 * Decodes the reply to a global parameter setting command into a GvGpsInfo. It reads header
 * fields, one position block, an optional version-dependent field, then send time and count, all
 * by running index from deviceUtil.stb after parse(buf). toJson returns stb[0] as head and the
 * bean as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.domain.msg.gv.body.GvGpsInfo;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复 全局参数设置指令
 */
public class GlobalConfigurationRESP implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject response = new JSONObject();
    int offset = 1;

    @Override
    public boolean decode(ByteBuf buf) {

        deviceUtil.parse(buf);
        gpsInfo.setProtocolVersion(deviceUtil.stb[offset++]);

        gpsInfo.setUniqueID(deviceUtil.stb[offset++]);
        gpsInfo.setDeviceName(deviceUtil.stb[offset++]);
        gpsInfo.setCallNumber(deviceUtil.stb[offset++]);

        //每条定位信息占12个字段
        List<GpsGvPosition> list = new ArrayList<>();
        // getPosition reads the block that starts at offset, and the caller then skips its 12
        // fields, so the position takes indices 5 to 16.
        list.add(deviceUtil.getPosition(deviceUtil, offset));
        gpsInfo.setPositions(list);
        offset += 12;

        //09版本带总里程
        if (gpsInfo.getProtocolVersion().startsWith("09")) {
            gpsInfo.setMileage(deviceUtil.stb[offset++]);
        }
        // These prefixes differ from "09", so at most one optional field is read at index 17,
        // which puts send time at 18. If neither check matches, send time is at 17.
        if (gpsInfo.getProtocolVersion().startsWith("1A") || gpsInfo.getProtocolVersion().startsWith("28") || gpsInfo.getProtocolVersion().startsWith("30")) {
            gpsInfo.setReserved(deviceUtil.stb[offset++]);
        }

        gpsInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        gpsInfo.setCountNumber(deviceUtil.stb[offset++]);

        return true;
    }

    @Override
    public JSONObject toJson() {
        response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(gpsInfo);
        response.put("parm", JSONObject.parseObject(jsonString));

        return response;
    }
}
