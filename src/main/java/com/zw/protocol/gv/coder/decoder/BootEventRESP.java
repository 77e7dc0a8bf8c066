/*
 * Decodes a boot event frame into a BootEvent. parse fills stb, decode reads fields in order from
 * stb[1], and toJson emits stb[0] as head with the bean as parm. The index i is an instance field
 * that starts at 1 and is never reset, so an instance handles one decode call, made before toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.BootEvent;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class BootEventRESP implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    BootEvent bootEvent = new BootEvent();
    JSONObject result = new JSONObject();//返回Json串

    //按属性依次，数组下标加1
    int i = 1;
    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parse(in);
        bootEvent.setProtocolVersion(deviceUtil.stb[i++]);
        bootEvent.setUniqueID(deviceUtil.stb[i++]);
        bootEvent.setDeviceName(deviceUtil.stb[i++]);
        //协议版本以44开头时带开机类型字段
        if (bootEvent.getProtocolVersion().startsWith("44")) {
            bootEvent.setPowerOnType(deviceUtil.stb[i++]);
        }
        bootEvent.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
        bootEvent.setCountNumber(deviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        result.put("head", deviceUtil.stb[0]);
        String json = JSONObject.toJSONString(bootEvent);
        result.put("parm",JSONObject.parseObject(json));
        return result;
    }
}
