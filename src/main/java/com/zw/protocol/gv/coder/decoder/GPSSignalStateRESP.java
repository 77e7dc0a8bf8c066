/*
 * Decodes a GPS signal state upload into a GPSSignalState bean for toJson to render. Signal
 * status, satellite number, device state and a reserved field fill indices 4 to 7. One 12-field
 * position spans 8 to 19, and send time and count number follow at 20 and 21.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GPSSignalState;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * GPS信号状态数据
 */
public class GPSSignalStateRESP implements GvMessageDecoder {
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GPSSignalState gpsSignalState = new GPSSignalState();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Never reset, so use one instance per message.
     */
    int i =1; //第0项为首部，从第1项开始解析
    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);

        gpsSignalState.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gpsSignalState.setUniqueID(gpsDeviceUtil.stb[i++]);
        gpsSignalState.setDeviceName(gpsDeviceUtil.stb[i++]);
        gpsSignalState.setGpsSignalStatus(gpsDeviceUtil.stb[i++]);
        gpsSignalState.setSatelliteNumber(gpsDeviceUtil.stb[i++]);
        gpsSignalState.setDeviceState(gpsDeviceUtil.stb[i++]);
        gpsSignalState.setReserved1(gpsDeviceUtil.stb[i++]);
        // getPosition starts at index 8, and the cursor then skips its 12 fields.
        GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
        gpsSignalState.setPosition(position);
        i=i+12;
        gpsSignalState.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        gpsSignalState.setCountNumber(gpsDeviceUtil.stb[i++]);

        return true;
    }

    /**
     * Needs decode first; parm is the bean serialized and parsed back into a JSONObject.
     */
    @Override
    public JSONObject toJson() {
        json.put("head",gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gpsSignalState);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
