/*
 * Decodes a basic data information report whose field layout depends on a two-character device
 * type taken from stb[1]. Types 0E, 06 and 25 share one layout, 44 and 09 share a second, and 01
 * has a third. Any other type makes decode return false without filling the bean. Each layout
 * reads forward from stb[1] in wire order and ends with the send time and count. toJson returns
 * stb[0] as head and the DasicDataInformation bean as parm. The index i is a field starting at 1,
 * so one instance serves one decode, called before toJson.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.DasicDataInformation;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DasicDataInformationRESP implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    DasicDataInformation dataInfo = new DasicDataInformation();
    JSONObject result = new JSONObject();//返回Json串
    JSONObject spareJson = new JSONObject();//Other备用字段

    //按属性依次，数组下标加1
    int i = 1;
    /**
     * Set by decode to the first two characters of stb[1]. It is compared case-sensitively, so
     * "0e" falls through to the false branch. A version shorter than two characters makes
     * substring throw.
     */
    String deviceType;
    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parse(in);
        //协议版本前两位为设备类型，决定字段布局
        deviceType=deviceUtil.stb[1].substring(0, 2);
        // This layout reads 23 fields from stb[1] to stb[23], then the send time from stb[24] and
        // the count from stb[25].
        if ("0E".equals(deviceType)
                || "06".equals(deviceType)
                || "25".equals(deviceType)) {
                dataInfo.setProtocolVersion(deviceUtil.stb[i++]);
                dataInfo.setUniqueID(deviceUtil.stb[i++]);
                dataInfo.setDeviceName(deviceUtil.stb[i++]);
                dataInfo.setState(deviceUtil.stb[i++]);
                dataInfo.setICCID(deviceUtil.stb[i++]);
                dataInfo.setCSQRSSI(deviceUtil.stb[i++]);
                dataInfo.setCSQBER(deviceUtil.stb[i++]);
                dataInfo.setExternalPowerSupply(deviceUtil.stb[i++]);
                dataInfo.setExternalPowerVCC(deviceUtil.stb[i++]);
                dataInfo.setReserved(deviceUtil.stb[i++]);
                dataInfo.setBackupBatteryVCC(deviceUtil.stb[i++]);
                dataInfo.setCharging(deviceUtil.stb[i++]);
                dataInfo.setLEDOn(deviceUtil.stb[i++]);
                dataInfo.setGPSOnNeed(deviceUtil.stb[i++]);
                dataInfo.setExternalGPSAntenna(deviceUtil.stb[i++]);
                dataInfo.setLastFixUTCTime(deviceUtil.stb[i++]);
                dataInfo.setPin15Mode(deviceUtil.stb[i++]);
                dataInfo.setAnalogInputVCC1(deviceUtil.stb[i++]);
                dataInfo.setAnalogInputVCC2(deviceUtil.stb[i++]);
                dataInfo.setDigitalInput(deviceUtil.stb[i++]);
                dataInfo.setDigitalOutput(deviceUtil.stb[i++]);
                dataInfo.setTimeZoneOffset(deviceUtil.stb[i++]);
                dataInfo.setDaylightSaving(deviceUtil.stb[i++]);
                dataInfo.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
                dataInfo.setCountNumber(deviceUtil.stb[i++]);
            return true;
        } else if ("44".equals(deviceType)
                ||"09".equals(deviceType)) {
            // Same length as the first layout, with reserved slots where that layout has charging,
            // GPS, pin 15 and analog fields. setReserved3 is called six times, so only stb[19]
            // stays in the bean and the other calls just advance i. The send time is again
            // stb[24].
            dataInfo.setProtocolVersion(deviceUtil.stb[i++]);
            dataInfo.setUniqueID(deviceUtil.stb[i++]);
            dataInfo.setDeviceName(deviceUtil.stb[i++]);
            dataInfo.setState(deviceUtil.stb[i++]);
            dataInfo.setICCID(deviceUtil.stb[i++]);
            dataInfo.setCSQRSSI(deviceUtil.stb[i++]);
            dataInfo.setCSQBER(deviceUtil.stb[i++]);
            dataInfo.setReserved(deviceUtil.stb[i++]);
            dataInfo.setExternalPowerVoltage(deviceUtil.stb[i++]);
            dataInfo.setReserved2(deviceUtil.stb[i++]);
            dataInfo.setBackupBatteryVCC(deviceUtil.stb[i++]);
            dataInfo.setReserved3(deviceUtil.stb[i++]);
            dataInfo.setLEDOn(deviceUtil.stb[i++]);
            dataInfo.setReserved3(deviceUtil.stb[i++]);
            dataInfo.setReserved3(deviceUtil.stb[i++]);
            dataInfo.setLastFixUTCTime(deviceUtil.stb[i++]);
            dataInfo.setReserved3(deviceUtil.stb[i++]);
            dataInfo.setReserved3(deviceUtil.stb[i++]);
            dataInfo.setReserved3(deviceUtil.stb[i++]);
            dataInfo.setDigitalInput(deviceUtil.stb[i++]);
            dataInfo.setDigitalOutput(deviceUtil.stb[i++]);
            dataInfo.setTimeZoneOffset(deviceUtil.stb[i++]);
            dataInfo.setDaylightSaving(deviceUtil.stb[i++]);
            dataInfo.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
            dataInfo.setCountNumber(deviceUtil.stb[i++]);
            return true;
        } else if ("01".equals(deviceType)) {
            // A shorter layout with one analog input and no pin 15 mode, so the send time is
            // stb[22] and the count is stb[23].
            dataInfo.setProtocolVersion(deviceUtil.stb[i++]);
            dataInfo.setUniqueID(deviceUtil.stb[i++]);
            dataInfo.setDeviceName(deviceUtil.stb[i++]);
            dataInfo.setState(deviceUtil.stb[i++]);
            dataInfo.setICCID(deviceUtil.stb[i++]);
            dataInfo.setCSQRSSI(deviceUtil.stb[i++]);
            dataInfo.setCSQBER(deviceUtil.stb[i++]);
            dataInfo.setMainSupply(deviceUtil.stb[i++]);
            dataInfo.setReserved(deviceUtil.stb[i++]);
            dataInfo.setBackupBatteryOn(deviceUtil.stb[i++]);
            dataInfo.setBackupBatteryVCC(deviceUtil.stb[i++]);
            dataInfo.setCharging(deviceUtil.stb[i++]);
            dataInfo.setLEDOn(deviceUtil.stb[i++]);
            dataInfo.setGPSOnNeed(deviceUtil.stb[i++]);
            dataInfo.setExternalGPSAntenna(deviceUtil.stb[i++]);
            dataInfo.setLastFixUTCTime(deviceUtil.stb[i++]);
            dataInfo.setAnalogInputVCC1(deviceUtil.stb[i++]);
            dataInfo.setDigitalInput(deviceUtil.stb[i++]);
            dataInfo.setDigitalOutput(deviceUtil.stb[i++]);
            dataInfo.setTimeZoneOffset(deviceUtil.stb[i++]);
            dataInfo.setDaylightSaving(deviceUtil.stb[i++]);
            dataInfo.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
            dataInfo.setCountNumber(deviceUtil.stb[i++]);
            return true;
        }else{

            // For an unknown type nothing past stb[1] is read, and the bean keeps its unset
            // fields.
            return false;
        }


    }

    @Override
    public JSONObject toJson() {
        result.put("head", deviceUtil.stb[0]);
        String json = JSONObject.toJSONString(dataInfo);
        result.put("parm",JSONObject.parseObject(json));
        return result;
    }
}
