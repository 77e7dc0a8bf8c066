/*
 * Decodes a movement-state-change upload into one GvGpsInfo and renders it as JSON. decode must
 * run first because toJson reads stb and the bean that decode fills. Version, ID, name and state
 * sit at indices 1 to 4, one 12-field position at 5 to 16, then send time at 17 and count number
 * at 18.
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
 *设备运动状态变化数据上传
 */
public class EquipmentMovementStateChangeRESP implements GvMessageDecoder{
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * decode never resets this cursor, so each instance handles a single message.
     */
    int i =1; //第0项为首部，从第1项开始解析
    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        gpsInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setDeviceName(gpsDeviceUtil.stb[i++]);
        gpsInfo.setState(gpsDeviceUtil.stb[i++]);
        List<GpsGvPosition> positionList =new ArrayList();
        GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
        positionList.add(position);
        gpsInfo.setPositions(positionList);
        i=i+12;
        gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    /**
     * parm is the bean serialized and parsed back into a JSONObject; head is the raw first field.
     */
    @Override
    public JSONObject toJson() {
        json.put("head",gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gpsInfo);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
