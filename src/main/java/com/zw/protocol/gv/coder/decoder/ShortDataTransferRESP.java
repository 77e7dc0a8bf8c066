/*
 * Decodes a short data transfer message into DataTransfer, choosing between two layouts by how
 * many fields deviceUtil produced in stb. A seven-field message holds only the head, the identity
 * fields, the data, send time and count. Any other length is read as the longer layout, with
 * report type, reserved fields and one position. toJson returns stb[0] as "head" and the bean as
 * "parm", after decode.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.DataTransfer;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

//短数据传输命令
public class ShortDataTransferRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();

	DataTransfer dataTransfer = new DataTransfer();

	JSONObject result = new JSONObject();

	JSONObject spare = new JSONObject();

	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {

		deviceUtil.parse(in);

		// Seven fields are the head plus the six values read below, ending at stb[6]; an array of
		// any other length takes the else branch.
		if (deviceUtil.stb.length == 7) {

			dataTransfer.setProtocolVersion(deviceUtil.stb[index++]);

			dataTransfer.setUniqueID(deviceUtil.stb[index++]);

			dataTransfer.setDeviceName(deviceUtil.stb[index++]);

			dataTransfer.setDataToTheBackendServer(deviceUtil.stb[index++]);

			dataTransfer.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));

			dataTransfer.setCountNumber(deviceUtil.stb[index++]);

			return true;

		} else {

			dataTransfer.setProtocolVersion(deviceUtil.stb[index++]);

			dataTransfer.setUniqueID(deviceUtil.stb[index++]);

			dataTransfer.setDeviceName(deviceUtil.stb[index++]);

			dataTransfer.setReportType(deviceUtil.stb[index++]);

			dataTransfer.setReserved1(deviceUtil.stb[index++]);

			dataTransfer.setReserved2(deviceUtil.stb[index++]);

			dataTransfer.setDataToTheBackendServer(deviceUtil.stb[index++]);

			// After seven reads the cursor is at 8, so the 12 position fields are stb[8] to
			// stb[19] and the four reserved fields follow at stb[20] to stb[23].
			dataTransfer.setPosition(deviceUtil.getPosition(deviceUtil, index));

			// 一个位置占12个字段
			index += 12;

			dataTransfer.setReserved3(deviceUtil.stb[index++]);

			dataTransfer.setReserved4(deviceUtil.stb[index++]);

			dataTransfer.setReserved5(deviceUtil.stb[index++]);

			dataTransfer.setReserved6(deviceUtil.stb[index++]);

			// In the long layout, send time is stb[24] and count number stb[25], so the layout
			// spans 26 fields including the head.
			dataTransfer.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));

			dataTransfer.setCountNumber(deviceUtil.stb[index++]);

			return true;
		}

	}

	@Override
	public JSONObject toJson() {

		result.put("head", deviceUtil.stb[0]);

		String json = JSONObject.toJSONString(dataTransfer);

		result.put("parm", JSONObject.parseObject(json));

		return result;
	}

}
