/*
 * Decodes a fuel sensor upload into a FuelEntity bean. It has no position block, so all eleven
 * fields sit at fixed indices 1 to 11: version, ID and name, then data length, sensor data, four
 * reserved fields, send time and count number. toJson then nests the bean under parm beside the
 * raw header.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.FuelEntity;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 油量数据
 */
public class FuelDataRESP implements GvMessageDecoder {
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    FuelEntity fuelEntity = new FuelEntity();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Never reset, so an instance decodes one message.
     */
    int i = 1; //第0项为首部，从第1项开始解析

    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        fuelEntity.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        fuelEntity.setUniqueID(gpsDeviceUtil.stb[i++]);
        fuelEntity.setDeviceName(gpsDeviceUtil.stb[i++]);
        fuelEntity.setDataLength(gpsDeviceUtil.stb[i++]);
        fuelEntity.setSensorData(gpsDeviceUtil.stb[i++]);
        fuelEntity.setReserved1(gpsDeviceUtil.stb[i++]);
        fuelEntity.setReserved2(gpsDeviceUtil.stb[i++]);
        fuelEntity.setReserved3(gpsDeviceUtil.stb[i++]);
        fuelEntity.setReserved4(gpsDeviceUtil.stb[i++]);
        fuelEntity.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        fuelEntity.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    /**
     * Valid only after decode, which fills stb and the bean.
     */
    @Override
    public JSONObject toJson() {
        json.put("head", gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(fuelEntity);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
