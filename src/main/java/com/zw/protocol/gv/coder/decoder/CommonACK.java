/*
 * Decodes a generic acknowledgement. parse splits the frame into stb, and decode reads six fields
 * from stb[1] to stb[6], ending with the serial number, send time and count. toJson returns stb[0]
 * as head and the CommonResp bean as parm. The field index i starts at 1 and is never reset, so
 * each instance decodes one message.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.CommonResp;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class CommonACK implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    CommonResp commonResp = new CommonResp();
    JSONObject result = new JSONObject();//返回Json串

    //按属性依次，数组下标加1
    int i = 1;
    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parse(in);
        commonResp.setProtocolVersion(deviceUtil.stb[i++]);
        commonResp.setUniqueID(deviceUtil.stb[i++]);
        commonResp.setDeviceName(deviceUtil.stb[i++]);
        commonResp.setSerialNumber(deviceUtil.stb[i++]);
        commonResp.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
        commonResp.setCountNumber(deviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        result.put("head", deviceUtil.stb[0]);
        String json = JSONObject.toJSONString(commonResp);
        result.put("parm",JSONObject.parseObject(json));
        return result;
    }
}
