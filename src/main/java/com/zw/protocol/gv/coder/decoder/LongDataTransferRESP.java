/*
 * Decodes a long data transfer message into a DataTransfer. It reads header, report type, two
 * reserved fields and the data as one field, then one 12-field position block, four reserved
 * fields, send time and count. All fields come by running index from deviceUtil.stb after
 * parse(buf), and toJson returns stb[0] as head and the bean as parm.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.DataTransfer;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 长数据传输指令
 */
public class LongDataTransferRESP  implements GvMessageDecoder {

    GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
    DataTransfer dataTransferInfo= new DataTransfer();
    JSONObject  response = new JSONObject();
    JSONObject  spare = new JSONObject();
    int	offset=1;

    @Override
	public boolean decode( ByteBuf buf) {
		deviceUtil.parse(buf);
        dataTransferInfo.setProtocolVersion(deviceUtil.stb[offset++]);
        dataTransferInfo.setUniqueID(deviceUtil.stb[offset++]);
        dataTransferInfo.setDeviceName(deviceUtil.stb[offset++]);
        dataTransferInfo.setReportType(deviceUtil.stb[offset++]);
        dataTransferInfo.setReserved1(deviceUtil.stb[offset++]);
        dataTransferInfo.setReserved2(deviceUtil.stb[offset++]);
        // The whole data is taken from the single field at index 7, so the position block starts
        // at 8.
        dataTransferInfo.setDataToTheBackendServer(deviceUtil.stb[offset++]);

        dataTransferInfo.setPosition(deviceUtil.getPosition(deviceUtil, offset));
        offset+=12;

        dataTransferInfo.setReserved3(deviceUtil.stb[offset++]);
        dataTransferInfo.setReserved4(deviceUtil.stb[offset++]);
        dataTransferInfo.setReserved5(deviceUtil.stb[offset++]);
        dataTransferInfo.setReserved6(deviceUtil.stb[offset++]);

        // After the position at 8 to 19 and the reserved fields at 20 to 23, send time is at 24
        // and the count at 25.
        dataTransferInfo.setSendTime(TimeUtil.parseTime(deviceUtil.stb[offset++]));
        dataTransferInfo.setCountNumber(deviceUtil.stb[offset++]);

		return true;
	}

	@Override
	public JSONObject toJson(){
		  response.put("head", deviceUtil.stb[0]);

        String jsonString = JSONObject.toJSONString(dataTransferInfo);
        response.put("parm", JSONObject.parseObject(jsonString));
		return response;
	}

}
