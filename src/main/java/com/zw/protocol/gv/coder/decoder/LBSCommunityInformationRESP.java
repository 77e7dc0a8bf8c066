/*
 * Decodes a base-station report into a GvLBSInfo. After deviceUtil.parse(buf), fields are read
 * from stb by running index: eleven header fields ending with the extension mask, seven fixed cell
 * blocks, the optional payload the mask selects, and finally send time and count. toJson returns
 * stb[0] as head and the bean as parm.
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
 *  事件报警信息上传
 */
public class LBSCommunityInformationRESP   implements GvMessageDecoder {
    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    GvLBSInfo lbsInfo = new GvLBSInfo();
    JSONObject response = new JSONObject();
    JSONObject spare = new JSONObject();
    /**
     * Running index into stb. It starts at 1 because index 0 is the head and is never reset, so
     * one instance decodes one message.
     */
    int offset = 1;

    @Override
    public boolean decode(ByteBuf buf) {

        deviceUtil.parse(buf);
        lbsInfo.setProtocolVersion(deviceUtil.stb[offset++]);

        lbsInfo.setUniqueID(deviceUtil.stb[offset++]);
        lbsInfo.setDeviceName(deviceUtil.stb[offset++]);
        lbsInfo.setTriggerType(deviceUtil.stb[offset++]);
        lbsInfo.setReportType(deviceUtil.stb[offset++]);
        lbsInfo.setBatteryPercentage(deviceUtil.stb[offset++]);
        lbsInfo.setLightLevel(deviceUtil.stb[offset++]);
        lbsInfo.setReserved(deviceUtil.stb[offset++]);
        lbsInfo.setReserved1(deviceUtil.stb[offset++]);
        lbsInfo.setReserved2(deviceUtil.stb[offset++]);
        lbsInfo.setExtendComponentMask(deviceUtil.stb[offset++]);

        //基站信息
        List<GpsGvLBS> lbsList = new ArrayList<>();
        GpsGvLBS lbs = null;
        // Seven cell blocks of six fields each are always read, at indices 12 to 53, so the
        // optional payload starts at 54 whatever the mask is. Each block gets a new GpsGvLBS, so
        // list entries share no state.
        for (int i = 0; i < 7; i++){
            lbs = new GpsGvLBS();
            //关联手机的移动国家代码
            lbs.setMcc(deviceUtil.stb[offset++]);
            //关联手机的移动网络编号
            lbs.setMnc(deviceUtil.stb[offset++]);
            //关联基站的位置区域码
            lbs.setLac(deviceUtil.stb[offset++]);
            //关联基站的小区编码
            lbs.setCellid(deviceUtil.stb[offset++]);
            //信号强度
            lbs.setRxlevel(deviceUtil.stb[offset++]);
            // Sixth field of the block, read so the index stays aligned for the next block.
            lbs.setResserved(deviceUtil.stb[offset++]);
            lbsList.add(lbs);
        }
        lbsInfo.setLbs(lbsList);

            //0001---有效载荷CSQRSSI和CSQBER
            if ("0001".equals(lbsInfo.getExtendComponentMask())) {
                lbsInfo.setCsqrssi(deviceUtil.stb[offset++]);
                lbsInfo.setCsqber(deviceUtil.stb[offset++]);
            //0002---有效载荷GPS卫星数
            }else if("0002".equals(lbsInfo.getExtendComponentMask())) {
                lbsInfo.setSatellites(deviceUtil.stb[offset++]);
             //0003---有效载荷CSQRSSI, CSQBER和SAT
            }else if("0003".equals(lbsInfo.getExtendComponentMask())) {
                lbsInfo.setCsqrssi(deviceUtil.stb[offset++]);
                lbsInfo.setCsqber(deviceUtil.stb[offset++]);
                lbsInfo.setSatellites(deviceUtil.stb[offset++]);
            //0004---Payload上报次数和上报最大次数
            }else if("0004".equals(lbsInfo.getExtendComponentMask())) {
                lbsInfo.setReportCount(deviceUtil.stb[offset++]);
                lbsInfo.setMaxCount(deviceUtil.stb[offset++]);
            //0005---有效载荷CSQRSSI, CSQBER和上报次数，以及上报最大次数
            }else if("0005".equals(lbsInfo.getExtendComponentMask())) {
                lbsInfo.setCsqrssi(deviceUtil.stb[offset++]);
                lbsInfo.setCsqber(deviceUtil.stb[offset++]);
                lbsInfo.setReportCount(deviceUtil.stb[offset++]);
                lbsInfo.setMaxCount(deviceUtil.stb[offset++]);
            //0006---有效载荷SAT，报告次数和报告的最大次数
            }else if("0006".equals(lbsInfo.getExtendComponentMask())) {
                lbsInfo.setSatellites(deviceUtil.stb[offset++]);
                lbsInfo.setReportCount(deviceUtil.stb[offset++]);
                lbsInfo.setMaxCount(deviceUtil.stb[offset++]);
            //0007---有效载荷CSQRSSI，CSQBER，SAT，报告次数和报告的最大次数
            }else if("0007".equals(lbsInfo.getExtendComponentMask())) {
                lbsInfo.setCsqrssi(deviceUtil.stb[offset++]);
                lbsInfo.setCsqber(deviceUtil.stb[offset++]);
                lbsInfo.setSatellites(deviceUtil.stb[offset++]);
                lbsInfo.setReportCount(deviceUtil.stb[offset++]);
                lbsInfo.setMaxCount(deviceUtil.stb[offset++]);
            }

        // Send time and count always follow the optional payload, so where they sit depends on the
        // mask. Send time ranges from index 54 when no case matches up to 59 with "0007".
        lbsInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        lbsInfo.setCountNumber(deviceUtil.stb[offset++]);

        return true;
    }

    @Override
    public JSONObject toJson() {
        response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(lbsInfo);
        response.put("parm", JSONObject.parseObject(jsonString));

        return response;
    }
}
