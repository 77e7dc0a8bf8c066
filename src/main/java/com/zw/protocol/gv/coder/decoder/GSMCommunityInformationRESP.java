/*
 * Decodes a cell-tower report into a GvLBSInfo bean that holds a list of cell records, which
 * toJson renders under parm. This layout has no device name: version, ID and fix type take indices
 * 1 to 3.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvLBS;
import com.zw.domain.msg.gv.body.GvLBSInfo;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 基站上报
 */
public class GSMCommunityInformationRESP implements GvMessageDecoder {
    GpsGvDeviceUtil gpsDeviceUtil = new GpsGvDeviceUtil();
    GvLBSInfo gvLbsInfo = new GvLBSInfo();
    JSONObject json = new JSONObject();
    JSONObject jsonInclude = new JSONObject();
    /**
     * Never reset, so use one instance per message.
     */
    int i = 1; //第0项为首部，从第1项开始解析

    @Override
    public boolean decode(ByteBuf in) {
        gpsDeviceUtil.parse(in);
        gvLbsInfo.setProtocolVersion(gpsDeviceUtil.stb[i++]);
        gvLbsInfo.setUniqueID(gpsDeviceUtil.stb[i++]);
        gvLbsInfo.setFixType(gpsDeviceUtil.stb[i++]);
        List<GpsGvLBS> gpsLBSList = new ArrayList();
        // Always reads seven records of six fields each, 42 fields at indices 4 to 45: the first
        // record is 4 to 9, the second 10 to 15. The record count is fixed here, not read from the
        // frame.
        for (int k = 0; k < 7; k++) {
            GpsGvLBS gpsLBS = new GpsGvLBS();
            gpsLBS.setMcc(gpsDeviceUtil.stb[i++]);
            gpsLBS.setMnc(gpsDeviceUtil.stb[i++]);
            gpsLBS.setLac(gpsDeviceUtil.stb[i++]);
            gpsLBS.setCellid(gpsDeviceUtil.stb[i++]);
            gpsLBS.setRxlevel(gpsDeviceUtil.stb[i++]);
            gpsLBS.setResserved(gpsDeviceUtil.stb[i++]);
            gpsLBSList.add(gpsLBS);
        }
        gvLbsInfo.setLbs(gpsLBSList);
        // After the records, send time is index 46 and count number 47.
        gvLbsInfo.setSendTime(TimeUtil.formatTime(gpsDeviceUtil.stb[i++]));
        gvLbsInfo.setCountNumber(gpsDeviceUtil.stb[i++]);
        return true;
    }

    @Override
    public JSONObject toJson() {
        json.put("head", gpsDeviceUtil.stb[0]);
        String statusString = JSONObject.toJSONString(gvLbsInfo);
        json.put("parm", JSONObject.parseObject(statusString));
        return json;
    }
}
