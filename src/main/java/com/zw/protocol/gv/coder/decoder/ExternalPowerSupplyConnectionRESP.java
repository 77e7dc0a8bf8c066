/*
 * Decodes an external-power connection report into one GvGpsInfo and renders it as JSON. No state
 * field comes before the position. Version, ID and name occupy indices 1 to 3, the 12-field
 * position 4 to 15, then send time 16 and count number 17.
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
 *外部电源连接状态数据
 */
public class ExternalPowerSupplyConnectionRESP implements GvMessageDecoder{
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject json = new JSONObject();
    /**
     * Only ever advanced, never reset, so an instance decodes one message.
     */
    int i =1; //第0项为首部，从第1项开始解析
    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        gpsInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setDeviceName(gpsDeviceUtil.stb[i++]);
        // The single position is wrapped in a list because setPositions takes a list.
        GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil,i);
        List<GpsGvPosition> positionList =new ArrayList();
        positionList.add(position);
        gpsInfo.setPositions(positionList);
        i=i+12;
        gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    /**
     * Reads stb and the bean that decode filled; parm is the bean round-tripped through a JSON
     * string.
     */
    @Override
    public JSONObject toJson() {
        json.put("head",gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gpsInfo);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
