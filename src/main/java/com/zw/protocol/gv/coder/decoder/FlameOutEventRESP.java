/*
 * Decodes an ignition-off event into a FlameOutEvent bean, which toJson renders with the frame
 * header. The ignition-on duration and one 12-field position are always read. Versions starting
 * with 0E or 09 add hour meter count and mileage before send time.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.FlameOutEvent;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 熄火事件数据
 */
public class FlameOutEventRESP implements GvMessageDecoder{
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    FlameOutEvent flameOutEvent = new FlameOutEvent();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Never reset, so use one instance per message.
     */
    int i =1; //第0项为首部，从第1项开始解析
    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        flameOutEvent.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        flameOutEvent.setUniqueID(gpsDeviceUtil.stb[i++]);
        flameOutEvent.setDeviceName(gpsDeviceUtil.stb[i++]);
        flameOutEvent.setDurationofIgnitionOn(gpsDeviceUtil.stb[i++]);
        // The position spans indices 5 to 16, leaving the cursor at 17.
        GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
        flameOutEvent.setPosition(position);
        i=i+12;
        // For 0E and 09, send time is index 19 and count number 20; other versions read them at 17
        // and 18.
        if(flameOutEvent.getProtocolVersion().startsWith("0E")||flameOutEvent.getProtocolVersion().startsWith("09")){//判断协议是否为0E，09
            flameOutEvent.setHourMeterCount(gpsDeviceUtil.stb[i++]);
            flameOutEvent.setMileage(gpsDeviceUtil.stb[i++]);
        }
        flameOutEvent.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        flameOutEvent.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        json.put("head",gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(flameOutEvent);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
