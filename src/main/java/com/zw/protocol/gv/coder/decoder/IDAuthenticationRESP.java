/*
 * Decodes a vehicle ID authentication reply into an IDAuthentication whose position list length
 * comes from the message itself. It reads header and ID fields, a count, that many 12-field
 * position blocks, mileage and reserved fields, then send time and count. Fields come from
 * deviceUtil.stb by running index after parse(buf), and toJson returns stb[0] as head and the bean
 * as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.domain.msg.gv.body.IDAuthentication;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆ID认证返回指令
 */
public class IDAuthenticationRESP   implements GvMessageDecoder {

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();

    IDAuthentication idAuthInfo= new IDAuthentication();
    JSONObject  response = new JSONObject();
    int	offset=1;

    @Override
	public boolean decode(ByteBuf buf) {
		deviceUtil.parse(buf);

        idAuthInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        idAuthInfo.setUniqueID(deviceUtil.stb[offset++]);
        idAuthInfo.setDeviceName(deviceUtil.stb[offset++]);
        idAuthInfo.setReserved1(deviceUtil.stb[offset++]);
        idAuthInfo.setId(deviceUtil.stb[offset++]);
        idAuthInfo.setIdReportType(deviceUtil.stb[offset++]);

        idAuthInfo.setNumber(deviceUtil.stb[offset++]);
        //定位信息，每条占12个字段
        List<GpsGvPosition> list1 = new ArrayList<>();
        // The count is parsed from text with Integer.parseInt, which throws NumberFormatException
        // on non-numeric input. Zero or a negative value leaves the list empty. With count 2, the
        // blocks start at 8 and 20, mileage is read at 32 and send time at 37.
        if (Integer.parseInt(idAuthInfo.getNumber()) > 0) {
            for (int i = 0; i < Integer.parseInt(idAuthInfo.getNumber()); i++) {
                list1.add(deviceUtil.getPosition(deviceUtil, offset));
                offset += 12;
            }
        }
        idAuthInfo.setPositions(list1);


        idAuthInfo.setMileage(deviceUtil.stb[offset++]);
        idAuthInfo.setReserved3(deviceUtil.stb[offset++]);
        idAuthInfo.setReserved4(deviceUtil.stb[offset++]);
        idAuthInfo.setReserved5(deviceUtil.stb[offset++]);
        idAuthInfo.setReserved6(deviceUtil.stb[offset++]);


        idAuthInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        idAuthInfo.setCountNumber(deviceUtil.stb[offset++]);

		return true;
	}

	@Override
	public  JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

          String jsonString = JSONObject.toJSONString(idAuthInfo);
          response.put("parm", JSONObject.parseObject(jsonString));
		return response;

	}
}
