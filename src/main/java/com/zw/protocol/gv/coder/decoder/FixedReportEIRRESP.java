/*
 * Decodes a fixed-interval report in the EIR layout into one GvGpsInfo for toJson to render. After
 * the header fields and a position count, decode reads that many 12-field positions. It then reads
 * a fixed tail of 17 status fields before send time and count number. Because the tail follows the
 * positions, a wrong count shifts every later field.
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
 * 定报数据上传
 */
public class FixedReportEIRRESP  implements GvMessageDecoder {
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo = new GvGpsInfo();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Kept across reads and never reset, so an instance handles one message.
     */
    int i = 1; //第0项为首部，从第1项开始解析

    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        gpsInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setDeviceName(gpsDeviceUtil.stb[i++]);
        gpsInfo.setERIMask(gpsDeviceUtil.stb[i++]);
        gpsInfo.setExternalPowerSupply(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReportID(gpsDeviceUtil.stb[i++]);
        gpsInfo.setNumber(gpsDeviceUtil.stb[i++]);
        List<GpsGvPosition> positionList = new ArrayList();
        // A count of zero or below leaves the list empty, so mileage is read right after the
        // count, at index 8.
        if(Integer.parseInt(gpsInfo.getNumber())>0) {
            for (int k = 0; k < Integer.parseInt(gpsInfo.getNumber()); k++) {
                GpsGvPosition position = gpsDeviceUtil.getPosition(gpsDeviceUtil, i);
                positionList.add(position);
                i = i + 12;
            }
        }
        gpsInfo.setPositions(positionList);
        // The tail starts at 8 + 12n. With one position, mileage is index 20, reserved7 index 36,
        // send time 37 and count number 38.
        gpsInfo.setMileage(gpsDeviceUtil.stb[i++]);
        gpsInfo.setHourMeterCount(gpsDeviceUtil.stb[i++]);
        gpsInfo.setAnalogInput1(gpsDeviceUtil.stb[i++]);
        gpsInfo.setAnalogInput2(gpsDeviceUtil.stb[i++]);
        gpsInfo.setBackupBatteryPercentage(gpsDeviceUtil.stb[i++]);
        gpsInfo.setDeviceStatus(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUARTDeviceType(gpsDeviceUtil.stb[i++]);
        gpsInfo.setUARTDeviceData(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved1(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved2(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved3(gpsDeviceUtil.stb[i++]);
        gpsInfo.setMainUARTDevice(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved4(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved5(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved6(gpsDeviceUtil.stb[i++]);
        gpsInfo.setReserved7(gpsDeviceUtil.stb[i++]);
        gpsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        gpsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    /**
     * Must run after decode; parm is the bean round-tripped through a JSON string so it nests as a
     * plain JSONObject.
     */
    @Override
    public JSONObject toJson() {
        json.put("head", gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gpsInfo);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
