/*
 * Decodes a temperature alarm report into TemperatureAlarm. decode reads the header from stb, then
 * a variable number of positions counted by the Number field, then fixed trailing fields up to the
 * sensor data, send time and count number. Each position is built by deviceUtil.getPosition from
 * the cursor and followed by a manual 12-field skip, so the slot of every later field depends on
 * Number. toJson returns stb[0] as "head" and the bean as "parm"; decode must run first, once per
 * instance.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.domain.msg.gv.body.TemperatureAlarm;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

//温度报警
public class TemperatureAlarmRESP implements GvMessageDecoder{

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    
    TemperatureAlarm temperatureAlarm = new TemperatureAlarm();

    JSONObject result = new JSONObject();

    JSONObject spare = new JSONObject();
    
    int index = 1;

    @Override
    public boolean decode(ByteBuf in) {

        deviceUtil.parse(in);
        
        temperatureAlarm.setProtocolVersion(deviceUtil.stb[index++]);
        
        temperatureAlarm.setUniqueID(deviceUtil.stb[index++]);
        
        temperatureAlarm.setDeviceName(deviceUtil.stb[index++]);
        
        temperatureAlarm.setReserved1(deviceUtil.stb[index++]);
        
        temperatureAlarm.setExternalPowerVCC(deviceUtil.stb[index++]);
        
        temperatureAlarm.setReportID(deviceUtil.stb[index++]);
        
        // Number is stored as a string and parsed below; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException out of decode.
        temperatureAlarm.setNumber(deviceUtil.stb[index++]);

        List<GpsGvPosition> list = new ArrayList<GpsGvPosition>();

        // A zero or negative Number leaves the list empty and the cursor at 8, so mileage is read
        // from stb[8].
        if (Integer.parseInt(temperatureAlarm.getNumber()) > 0) {

            for (int j = 0; j < Integer.parseInt(temperatureAlarm.getNumber()); j++) {

                // Each pass advances the cursor by 12; for example, Number 2 reads positions at
                // stb[8] and stb[20] and leaves index at 32.
                list.add(deviceUtil.getPosition(deviceUtil, index));

                // 一个位置占12个字段
                index += 12;
            }
        }

        // The list is set even when empty, so positions is not null after decode.
        temperatureAlarm.setPositions(list);

        temperatureAlarm.setMileage(deviceUtil.stb[index++]);

        temperatureAlarm.setHourMeterCount(deviceUtil.stb[index++]);

        temperatureAlarm.setAnalogInputVCC1(deviceUtil.stb[index++]);
        
        temperatureAlarm.setAnalogInputVCC2(deviceUtil.stb[index++]);
        
        temperatureAlarm.setDigitalInput(deviceUtil.stb[index++]);

        temperatureAlarm.setDigitalOutput(deviceUtil.stb[index++]);

        temperatureAlarm.setReserved2(deviceUtil.stb[index++]);

        temperatureAlarm.setReserved3(deviceUtil.stb[index++]);
        
        temperatureAlarm.setReserved4(deviceUtil.stb[index++]);
        
        temperatureAlarm.setTemperatureSensorDeviceID(deviceUtil.stb[index++]);
        
        temperatureAlarm.setReserved5(deviceUtil.stb[index++]);
        
        temperatureAlarm.setTemperatureSensorDeviceData(deviceUtil.stb[index++]);
        
        // With Number 2, the twelve trailing fields occupy stb[32] to stb[43], which puts send
        // time at stb[44] and count number at stb[45].
        temperatureAlarm.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
        
        temperatureAlarm.setCountNumber(deviceUtil.stb[index++]);

        return true;
    }

    @Override
    public JSONObject toJson() {

        result.put("head", deviceUtil.stb[0]);

        String json = JSONObject.toJSONString(temperatureAlarm);

        result.put("parm", JSONObject.parseObject(json));

        return result;
    }
    
}
