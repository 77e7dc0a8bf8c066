/*
 * Decodes a continuous-mode GPS report into a GvGpsInfo. The frame holds eight header fields, one
 * 12-field position, a reserved field and an extend mask, then optional fields chosen by the mask,
 * then the send time and count. toJson returns stb[0] as head and the bean as parm. The index i is
 * a field starting at 1, so each instance decodes a single frame, and decode must run before
 * toJson.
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

// [高频]连续模式上报
public class ContinuousModeReportingRESP implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject result = new JSONObject();//返回Json串
    JSONObject spareJson = new JSONObject();//Other备用字段

    //按属性依次，数组下标加1
    int i =1;
    @Override
    public boolean decode(ByteBuf in) {
        deviceUtil.parse(in);
        gpsInfo.setProtocolVersion(deviceUtil.stb[i++]);
        gpsInfo.setUniqueID(deviceUtil.stb[i++]);
        gpsInfo.setDeviceName(deviceUtil.stb[i++]);
        gpsInfo.setReportID(deviceUtil.stb[i++]);
        gpsInfo.setReportType(deviceUtil.stb[i++]);
        gpsInfo.setReserved1(deviceUtil.stb[i++]);
        gpsInfo.setReserved2(deviceUtil.stb[i++]);
        gpsInfo.setBatteryPercentage(deviceUtil.stb[i++]);
        List<GpsGvPosition> list = new ArrayList<>();
        list.add(deviceUtil.getPosition(deviceUtil,i));
        gpsInfo.setPositions(list);
        // The position started at stb[9]. After the skip, stb[21] is read into reserved1,
        // replacing the value from stb[6], and the mask is read from stb[22].
        i =i+12;
        gpsInfo.setReserved1(deviceUtil.stb[i++]);
        gpsInfo.setExtendComponentMask(deviceUtil.stb[i++]);
        // The seven branches follow bits of the mask: 1 adds CSQ RSSI and BER, 2 adds satellites,
        // and 4 adds report count and max count, always read in that order. Example: "0005" reads
        // RSSI from stb[23], BER from stb[24] and the two counts from stb[25] and stb[26], so the
        // send time is stb[27]. Any other text, such as "0000" or "0008", reads no optional field,
        // and the send time is stb[23].
        if("0007".equals(gpsInfo.getExtendComponentMask())){
            gpsInfo.setCsqrssi(deviceUtil.stb[i++]);
            gpsInfo.setCsqber(deviceUtil.stb[i++]);
            gpsInfo.setSatellites(deviceUtil.stb[i++]);
            gpsInfo.setReportCount(deviceUtil.stb[i++]);
            gpsInfo.setMaxCount(deviceUtil.stb[i++]);
        }else if("0006".equals(gpsInfo.getExtendComponentMask())){
            gpsInfo.setSatellites(deviceUtil.stb[i++]);
            gpsInfo.setReportCount(deviceUtil.stb[i++]);
            gpsInfo.setMaxCount(deviceUtil.stb[i++]);
        }else if("0005".equals(gpsInfo.getExtendComponentMask())){
            gpsInfo.setCsqrssi(deviceUtil.stb[i++]);
            gpsInfo.setCsqber(deviceUtil.stb[i++]);
            gpsInfo.setReportCount(deviceUtil.stb[i++]);
            gpsInfo.setMaxCount(deviceUtil.stb[i++]);
        }else if("0004".equals(gpsInfo.getExtendComponentMask())){
            gpsInfo.setReportCount(deviceUtil.stb[i++]);
            gpsInfo.setMaxCount(deviceUtil.stb[i++]);
        }else if("0003".equals(gpsInfo.getExtendComponentMask())){
            gpsInfo.setCsqrssi(deviceUtil.stb[i++]);
            gpsInfo.setCsqber(deviceUtil.stb[i++]);
            gpsInfo.setSatellites(deviceUtil.stb[i++]);
        }else if("0002".equals(gpsInfo.getExtendComponentMask())){
            gpsInfo.setSatellites(deviceUtil.stb[i++]);
        }else if("0001".equals(gpsInfo.getExtendComponentMask())){
            gpsInfo.setCsqrssi(deviceUtil.stb[i++]);
            gpsInfo.setCsqber(deviceUtil.stb[i++]);
        }
        gpsInfo.setSendTime(TimeUtil.convertTime(deviceUtil.stb[i++]));
        gpsInfo.setCountNumber(deviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        result.put("head", deviceUtil.stb[0]);
        String json = JSONObject.toJSONString(gpsInfo);
        result.put("parm",JSONObject.parseObject(json));
        return result;
    }
}
