/*
 * Decodes a fixed-interval report whose layout depends on the device type, taken from the first
 * two characters of the protocol version. decode fills version, ID and name, then picks one of
 * four layouts. Each layout reads a report ID and a position count, then that many 12-field
 * positions, then a type-specific tail ending in send time and count number. For an unknown type
 * decode returns false with only the first three fields set. toJson wraps the bean with the frame
 * header.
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
 * 定报数据，按协议版本前两位区分设备类型（0E/06/25，01，09，1A/30/28）
 */
public class FixedReportInformationRESP implements GvMessageDecoder {
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Two-character type prefix, compared case-sensitively against upper-case codes, so a
     * lower-case prefix falls to the false branch.
     */
    String deviceType;
    /**
     * Never reset, so use one instance per message.
     */
    int i = 1; //第0项为首部，从第1项开始解析

    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        // stb[1] is the protocol version read next. substring needs at least two characters and
        // throws otherwise.
        deviceType = gpsDeviceUtil.stb[1].substring(0, 2);
        gpsInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setDeviceName(gpsDeviceUtil.stb[i++]);
        // VCC is at 4, report ID at 5, count at 6 and positions start at 7. With one position, the
        // tail runs from mileage at 19 to reserved2 at 27, then send time 28 and count number 29.
        if ("0E".equals(deviceType) || "06".equals(deviceType) || "25".equals(deviceType)) {
            gpsInfo.setExternalPowerVCC(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReportID(gpsDeviceUtil.stb[i++]);
            gpsInfo.setNumber(gpsDeviceUtil.stb[i++]);
            List<GpsGvPosition> positionList = new ArrayList();
            for (int k = 0; k < Integer.parseInt(gpsInfo.getNumber()); k++) {
                GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil, i);
                positionList.add(position);
                i = i + 12;
            }
            gpsInfo.setPositions(positionList);
            gpsInfo.setMileage(gpsDeviceUtil.stb[i++]);
            gpsInfo.setHourMeterCount(gpsDeviceUtil.stb[i++]);
            gpsInfo.setAnalogInput1(gpsDeviceUtil.stb[i++]);
            gpsInfo.setAnalogInput2(gpsDeviceUtil.stb[i++]);
            gpsInfo.setBackupBatteryPercentage(gpsDeviceUtil.stb[i++]);
            gpsInfo.setDeviceStatus(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved1(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved2(gpsDeviceUtil.stb[i++]);
            gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
            gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        } else if ("01".equals(deviceType)) {
            gpsInfo.setReportID(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReportType(gpsDeviceUtil.stb[i++]);
            gpsInfo.setNumber(gpsDeviceUtil.stb[i++]);
            List<GpsGvPosition> positionList = new ArrayList();
            for (int k = 0; k < Integer.parseInt(gpsInfo.getNumber()); k++) {
                GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil, i);
                positionList.add(position);
                i = i + 12;
            }
            gpsInfo.setPositions(positionList);
            gpsInfo.setMileage(gpsDeviceUtil.stb[i++]);
            gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
            gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        } else if ("09".equals(deviceType)) {
            gpsInfo.setExternalPowerVoltage(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReportID(gpsDeviceUtil.stb[i++]);
            gpsInfo.setNumber(gpsDeviceUtil.stb[i++]);
            List<GpsGvPosition> positionList = new ArrayList();
            for (int k = 0; k < Integer.parseInt(gpsInfo.getNumber()); k++) {
                GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil, i);
                positionList.add(position);
                i = i + 12;
            }
            gpsInfo.setPositions(positionList);
            gpsInfo.setMileage(gpsDeviceUtil.stb[i++]);
            gpsInfo.setHourMeterCount(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved1(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReserved2(gpsDeviceUtil.stb[i++]);
            gpsInfo.setDeviceStatus(gpsDeviceUtil.stb[i++]);
            gpsInfo.setCsqrssi(gpsDeviceUtil.stb[i++]);
            gpsInfo.setCsqber(gpsDeviceUtil.stb[i++]);
            gpsInfo.setSatellites(gpsDeviceUtil.stb[i++]);
            gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
            gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        } else if ("1A".equals(deviceType) || "30".equals(deviceType) || "28".equals(deviceType)) {
            gpsInfo.setReportID(gpsDeviceUtil.stb[i++]);
            gpsInfo.setReportType(gpsDeviceUtil.stb[i++]);
            gpsInfo.setNumber(gpsDeviceUtil.stb[i++]);
            List<GpsGvPosition> positionList = new ArrayList();
            for (int k = 0; k < Integer.parseInt(gpsInfo.getNumber()); k++) {
                GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil, i);
                positionList.add(position);
                i = i + 12;
            }
            gpsInfo.setPositions(positionList);
            // Battery is read only when the report ID is not exactly the string "0", so "00" still
            // reads it. With one position and ID "0", IO status is index 19 and the count number
            // 21; otherwise battery is 19 and the count number 22.
            if(!"0".equals(gpsInfo.getReportID())) {
                gpsInfo.setBatteryPercentage(gpsDeviceUtil.stb[i++]);
            }
            gpsInfo.setIoStatus(gpsDeviceUtil.stb[i++]);
            gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
            gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        } else {
            // i stays at 4 and the bean keeps only version, ID and name.
            return false;
        }
        return true;
    }
    /**
     * Can also be called after a false decode, in which case it renders the partly filled bean.
     */
    @Override
    public JSONObject toJson() {
        json.put("head", gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gpsInfo);
        json.put("parm",JSONObject.parseObject(statusString));
        return json;
    }
}
