/*
 * Decodes an idle-event upload into one GvGpsInfo and renders it as JSON. decode has
 * GpsGvDeviceUtil.parse split the frame into the stb string array, then copies stb entries into
 * the bean in a fixed order using the cursor i. toJson reads stb[0] and the bean, so it must run
 * after decode. Versions starting with 44 carry a report block and signal fields around the
 * position; other versions use a shorter layout that ends with mileage.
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
 * 怠速事件数据上传
 */
public class EnterIdleEventFiresRESP implements GvMessageDecoder{
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Every read advances this cursor and decode never resets it, so an instance decodes one
     * message.
     */
    int i =1; //第0项为首部，从第1项开始解析
    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        gpsInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setDeviceName(gpsDeviceUtil.stb[i++]);
        if(gpsInfo.getProtocolVersion().startsWith("44")){//判断协议是否为44
            gpsInfo.setReportID(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReportType(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved1(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved2(gpsDeviceUtil.stb[i++]);
            gpsInfo.setBatteryPercentage(gpsDeviceUtil.stb[i++]);
            List<GpsGvPosition> positionList =new ArrayList();
            // The position takes 12 fields from i, hence the skip of 12. In this layout it spans
            // indices 9 to 20, so the count number lands at index 29.
            GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
            positionList.add(position);
            gpsInfo.setPositions(positionList);
            i=i+12;
            gpsInfo.setReserved3(gpsDeviceUtil.stb[i++]);
            gpsInfo.setExtendComponentMask(gpsDeviceUtil.stb[i++]);
            gpsInfo.setCsqrssi(gpsDeviceUtil.stb[i++]);
            gpsInfo.setCsqber(gpsDeviceUtil.stb[i++]);
            gpsInfo.setSatellites(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReportCount(gpsDeviceUtil.stb[i++]);
            gpsInfo.setMaxCount(gpsDeviceUtil.stb[i++]);
        }else{
            gpsInfo.setReserved1(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved2(gpsDeviceUtil.stb[i++]);
            List<GpsGvPosition> positionList =new ArrayList();
            // Here the position spans indices 6 to 17, which puts mileage at 18 and send time at
            // 19.
            GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
            positionList.add(position);
            gpsInfo.setPositions(positionList);
            i=i+12;
            gpsInfo.setMileage(gpsDeviceUtil.stb[i++]);
        }
        gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    /**
     * Round-trips the bean through a JSON string so parm holds a plain JSONObject. Repeated calls
     * overwrite the same keys of the one json field.
     */
    @Override
    public JSONObject toJson() {
        json.put("head",gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gpsInfo);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
