/*
 * Decodes an external GPS antenna state change into an ExternalGPSAntennaStateChange bean, which
 * toJson then wraps with the frame header. Unlike the GvGpsInfo decoders, this one sets its single
 * position directly rather than in a list. Fields sit at fixed indices: antenna state at 4,
 * position 5 to 16, send time 17 and count number 18.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.ExternalGPSAntennaStateChange;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 *外部GPS天线状态变化数据
 */
public class ExternalGPSAntennaStateChangeRESP implements GvMessageDecoder{
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    ExternalGPSAntennaStateChange externalGPSAntennaStateChange = new ExternalGPSAntennaStateChange();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Shared cursor that decode only advances, so use one instance per message.
     */
    int i =1; //第0项为首部，从第1项开始解析
    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        externalGPSAntennaStateChange.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        externalGPSAntennaStateChange.setUniqueID(gpsDeviceUtil.stb[i++]);
        externalGPSAntennaStateChange.setDeviceName(gpsDeviceUtil.stb[i++]);
        externalGPSAntennaStateChange.setExternalGPSAntenna(gpsDeviceUtil.stb[i++]);
        // getPosition reads from index i, and the cursor then skips the 12 fields it covers.
        GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
        externalGPSAntennaStateChange.setPosition(position);
        i=i+12;
        externalGPSAntennaStateChange.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        externalGPSAntennaStateChange.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    /**
     * Valid only after decode; parm is the bean round-tripped through a JSON string.
     */
    @Override
    public JSONObject toJson() {
        json.put("head",gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(externalGPSAntennaStateChange);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
