/*
 * Decodes an abnormal fuel consumption alarm. GpsGvDeviceUtil.parse splits the frame into the stb
 * string array, decode copies fields from stb[1] onward into an AbnormalConsumption in wire order,
 * and toJson wraps the bean as parm with stb[0] as head. The index i is a field that starts at 1
 * and is never reset, so each instance decodes one message, and decode must run before toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.AbnormalConsumption;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//异常油耗报警
public class AbnormalConsumptionAlarmRESP implements GvMessageDecoder {

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    AbnormalConsumption consumption = new AbnormalConsumption();
    JSONObject result = new JSONObject();//返回Json串
    JSONObject spareJson = new JSONObject();//Other备用字段
    //按属性依次，数组下标加1
    int i =1;
    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parse(in);

            consumption.setProtocolVersion(deviceUtil.stb[i++]);
            consumption.setUniqueID(deviceUtil.stb[i++]);
            consumption.setDeviceName(deviceUtil.stb[i++]);
            consumption.setInputID(deviceUtil.stb[i++]);
            consumption.setIgnitionOffFuelLevel(deviceUtil.stb[i++]);
            consumption.setCurrentFuelLevel(deviceUtil.stb[i++]);
            consumption.setPosition(deviceUtil.getPosition(deviceUtil,i));
            // The position starts at stb[7] and takes 12 fields, so after the skip the send time
            // is stb[19] and the count is stb[20].
            i=i+12;
            consumption.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
            consumption.setCountNumber(deviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        result.put("head", deviceUtil.stb[0]);
        String json = JSONObject.toJSONString(consumption);
        result.put("parm",JSONObject.parseObject(json));
        return result;
    }
}
