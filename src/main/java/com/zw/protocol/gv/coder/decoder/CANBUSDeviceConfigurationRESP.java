/*
 * Decodes a CAN bus device configuration report. parse splits the frame into stb, and decode reads
 * thirty single fields from stb[1] to stb[30], then one 12-field position, then the send time and
 * count. toJson returns stb[0] as head and the CanBusDeviceConfiguration bean, serialised by
 * fastjson, as parm. The order of the setter calls is the wire order, so inserting or removing one
 * shifts every later field. The index i starts at 1 and is not reset, so each instance decodes one
 * message, and decode must come before toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.CanBusDeviceConfiguration;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

//CAN总线设备配置
public class CANBUSDeviceConfigurationRESP implements GvMessageDecoder {
      //跟解析有关的辅助类
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    /**
     * Filled in place by decode and serialised whole by toJson.
     */
    CanBusDeviceConfiguration canBusConfig = new CanBusDeviceConfiguration();
    JSONObject result = new JSONObject();//返回Json串

    //按属性依次，数组下标加1
    int i =1;
    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parse(in);

        canBusConfig.setProtocolVersion(deviceUtil.stb[i++]);
        canBusConfig.setUniqueID(deviceUtil.stb[i++]);
        canBusConfig.setDeviceName(deviceUtil.stb[i++]);
        canBusConfig.setReportType(deviceUtil.stb[i++]);

        canBusConfig.setCANBUSDeviceState(deviceUtil.stb[i++]);
        canBusConfig.setCANBUSReportMask(deviceUtil.stb[i++]);
        canBusConfig.setVIN(deviceUtil.stb[i++]);
        canBusConfig.setIgnitionKey(deviceUtil.stb[i++]);
        canBusConfig.setTotalDistance(deviceUtil.stb[i++]);
        canBusConfig.setTotalFuelUsed(deviceUtil.stb[i++]);
        canBusConfig.setEngineRPM(deviceUtil.stb[i++]);
        canBusConfig.setVehicleSpeed(deviceUtil.stb[i++]);
        canBusConfig.setEngineCoolantTemperature(deviceUtil.stb[i++]);
        canBusConfig.setFuelConsumption(deviceUtil.stb[i++]);
        canBusConfig.setFuelLevel(deviceUtil.stb[i++]);
        canBusConfig.setRange(deviceUtil.stb[i++]);
        canBusConfig.setAcceleratorPedalPressure(deviceUtil.stb[i++]);
        canBusConfig.setTotalEngineHours(deviceUtil.stb[i++]);
        canBusConfig.setTotalDrivingTime(deviceUtil.stb[i++]);
        canBusConfig.setTotalEngineIdleTime(deviceUtil.stb[i++]);
        canBusConfig.setTotalIdleFuelUsed(deviceUtil.stb[i++]);
        canBusConfig.setAxleWeight(deviceUtil.stb[i++]);
        canBusConfig.setTachographInformation(deviceUtil.stb[i++]);
        canBusConfig.setDetailedInformation(deviceUtil.stb[i++]);
        canBusConfig.setLights(deviceUtil.stb[i++]);
        canBusConfig.setDoors(deviceUtil.stb[i++]);
        canBusConfig.setTotalVehicleOverspeedTime(deviceUtil.stb[i++]);
        canBusConfig.setTotalVehicleEngineOverspeedTime(deviceUtil.stb[i++]);
        canBusConfig.setReserved1(deviceUtil.stb[i++]);
        canBusConfig.setReserved2(deviceUtil.stb[i++]);
        // The bean takes a list of positions; this report yields exactly one entry.
        List<GpsGvPosition> list = new ArrayList<>();
        list.add(deviceUtil.getPosition(deviceUtil,i));
        // getPosition reads from stb[31]. Skipping 12 fields puts the send time at stb[43] and the
        // count at stb[44].
        i=i+12;
        canBusConfig.setPositions(list);
        canBusConfig.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
        canBusConfig.setCountNumber(deviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        result.put("head", deviceUtil.stb[0]);
        // Round-tripping through a JSON string turns the bean into a JSONObject, so it nests as an
        // object under parm.
        String json = JSONObject.toJSONString(canBusConfig);
        result.put("parm",JSONObject.parseObject(json));
        return result;
    }
}
