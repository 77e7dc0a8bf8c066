/*
 * Decodes an external-power monitor report that carries a variable number of positions into one
 * GvGpsInfo. decode reads the count field, then that many 12-field position blocks. Every later
 * field is located by that count. toJson wraps the bean with the frame header.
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

public class ExternalPowerSupplyMonitorRESP implements GvMessageDecoder{
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject json = new JSONObject();
    /**
     * Never reset, so use one instance per message.
     */
    int i =1; //第0项为首部，从第1项开始解析
    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        gpsInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setDeviceName(gpsDeviceUtil.stb[i++]);
        gpsInfo.setExternalPowerVCC(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReportID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setNumber(gpsDeviceUtil.stb[i++]);
        List<GpsGvPosition> positionList =new ArrayList();
        // The count is parsed as decimal on each pass, and a non-numeric value throws
        // NumberFormatException. With a count of 0 the list stays empty and mileage is read at
        // index 7.
        for(int k = 0; k <Integer.parseInt(gpsInfo.getNumber()); k++){
            GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
            positionList.add(position);
            i=i+12;
        }
        gpsInfo.setPositions(positionList);
        // After n positions, mileage is at index 7 + 12n. For n = 1, mileage is 19, send time 20
        // and the count number 21.
        gpsInfo.setMileage(gpsDeviceUtil.stb[i++]);
        gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        json.put("head",gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gpsInfo);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
