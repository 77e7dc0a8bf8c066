/*
 * Decodes a device subscribe frame. decode reduces the raw text to a device number, and toJson
 * returns that number under parm with message ID 0xAD and the head "subscibe".
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;

import io.netty.buffer.ByteBuf;

//设备订阅
public class DeviceSubscibe implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    JSONObject result = new JSONObject();//返回Json串
    JSONObject parm = new JSONObject();//parm字段：设备码
    int msgId = 0xAD;//消息ID 173
    //按属性依次，数组下标加1
    int i = 1;
    String deviceNumber="";
    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parseSub(in);
        // spl must hold at least 10 characters, or substring throws. For example, a length of 20
        // keeps characters 4 to 13, ten in all.
        deviceNumber=deviceUtil.spl.substring(4,deviceUtil.spl.length()-6);
        return true;
    }

    @Override
    public JSONObject toJson() {
        result.put("msgID", msgId);
        result.put("head", "subscibe");
        // parm is filled after it is attached; result keeps the same object, so the number still
        // shows.
        result.put("parm", parm);
        parm.put("deviceNumber", deviceNumber);
        return result;
    }
}
