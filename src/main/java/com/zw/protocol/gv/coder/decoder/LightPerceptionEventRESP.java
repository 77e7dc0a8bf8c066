/*
 * Decodes a light sensor event report into a GvGpsInfo. It reads header, alarm type, light level,
 * battery percentage and a reserved field, one 12-field position block, another reserved field and
 * the extension mask, five extension fields, then send time and count. All fields come by running
 * index from deviceUtil.stb after parse(buf), and toJson returns stb[0] as head and the bean as
 * parm.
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
 * 光感事件报告
 */
public class LightPerceptionEventRESP  implements GvMessageDecoder {


    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    GvGpsInfo gpsInfo= new GvGpsInfo();
    JSONObject  response = new JSONObject();
    JSONObject  spare = new JSONObject();
    int	offset=1;

    @Override
	public boolean decode( ByteBuf buf) {

		deviceUtil.parse(buf);
		gpsInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        gpsInfo.setUniqueID(deviceUtil.stb[offset++]);
        gpsInfo.setDeviceName(deviceUtil.stb[offset++]);
        gpsInfo.setAlarmType(deviceUtil.stb[offset++]);
        gpsInfo.setLightLevel( deviceUtil.stb[offset++]);
        gpsInfo.setBatteryPercentage(deviceUtil.stb[offset++]);  //内部备用电池电量百分比

        gpsInfo.setReserved1( deviceUtil.stb[offset++]);
        //定位信息，占12个字段
        List<GpsGvPosition> list1=new ArrayList<>();
        // The single position takes indices 8 to 19, so the second reserved field is read at 20
        // and the mask at 21.
        list1.add(deviceUtil. getPosition(deviceUtil, offset));
        gpsInfo.setPositions(list1);
        offset+=12;

        gpsInfo.setReserved2( deviceUtil.stb[offset++]);


        gpsInfo.setExtendComponentMask(deviceUtil.stb[offset++]);

        // Unlike LBSCommunityInformationRESP, this reads all five extension fields whatever the
        // mask holds, at 22 to 26, which leaves send time at 27 and count at 28.
        gpsInfo.setCsqrssi(deviceUtil.stb[offset++]);
        gpsInfo.setCsqber(deviceUtil.stb[offset++]);
        gpsInfo.setSatellites(deviceUtil.stb[offset++]);
        gpsInfo.setReportCount(deviceUtil.stb[offset++]);
        gpsInfo.setMaxCount(deviceUtil.stb[offset++]);

        gpsInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        gpsInfo.setCountNumber(deviceUtil.stb[offset++]);
		return true;
	}

	@Override
	public JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(gpsInfo);
        response.put("parm", JSONObject.parseObject(jsonString));
		return response;
	}

}
