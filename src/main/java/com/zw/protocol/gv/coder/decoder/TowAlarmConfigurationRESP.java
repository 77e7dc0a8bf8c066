/*
 * Decodes a tow alarm message into AlarmConfiguration, picking one of two layouts by the protocol
 * version string read from stb[1]. Versions starting with 44 carry report type, battery
 * percentage, exactly one position and signal fields. Other versions carry a Number field and that
 * many positions, then mileage. Both layouts end with send time and count number at the cursor,
 * and toJson returns stb[0] as "head" and the bean as "parm" after decode.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.AlarmConfiguration;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

//拖警设置
public class TowAlarmConfigurationRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	
	AlarmConfiguration alarmConfig = new AlarmConfiguration();
	
	JSONObject result = new JSONObject();
	
	JSONObject spare = new JSONObject();

	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {
		
		deviceUtil.parse(in);
		
		alarmConfig.setProtocolVersion(deviceUtil.stb[index++]);

		alarmConfig.setUniqueID(deviceUtil.stb[index++]);

		alarmConfig.setDeviceName(deviceUtil.stb[index++]);

		// For a 44 version the cursor is 4 here, and the five fields below bring it to 9 before
		// the single position.
		if (alarmConfig.getProtocolVersion().startsWith("44")) {

			alarmConfig.setReportID(deviceUtil.stb[index++]);

			alarmConfig.setReportType(deviceUtil.stb[index++]);

			alarmConfig.setReserved1(deviceUtil.stb[index++]);

			alarmConfig.setReserved2(deviceUtil.stb[index++]);

			alarmConfig.setBatteryPercentage(deviceUtil.stb[index++]);

			List<GpsGvPosition> list = new ArrayList<GpsGvPosition>();

			list.add(deviceUtil.getPosition(deviceUtil, index));

			alarmConfig.setPositions(list);

			// 一个位置占12个字段
			index += 12;

			// After the position the cursor is 21, so the six fields below take stb[21] to stb[26]
			// and send time lands on stb[27].
			alarmConfig.setReserved3(deviceUtil.stb[index++]);

			alarmConfig.setExtendComponentMask(deviceUtil.stb[index++]);

			alarmConfig.setCsqrssi(deviceUtil.stb[index++]);

			alarmConfig.setCsqber(deviceUtil.stb[index++]);

			alarmConfig.setSatellites(deviceUtil.stb[index++]);

			alarmConfig.setMaxCount(deviceUtil.stb[index++]);

		} else {

			// In this layout reserved comes before report ID, the reverse of the 44 branch, and
			// Number sits at stb[6].
			alarmConfig.setReserved1(deviceUtil.stb[index++]);

			alarmConfig.setReportID(deviceUtil.stb[index++]);

			// Number
			alarmConfig.setNumber(deviceUtil.stb[index++]);

			List<GpsGvPosition> list = new ArrayList<GpsGvPosition>();

			// Positions start at index 7. With Number 1, mileage is read from stb[19]; with zero
			// or a negative value, from stb[7]. A non-numeric Number throws NumberFormatException
			// from Integer.parseInt.
			if (Integer.parseInt(alarmConfig.getNumber()) > 0) {

				for (int j = 0; j < Integer.parseInt(alarmConfig.getNumber()); j++) {

					list.add(deviceUtil.getPosition(deviceUtil, index));

					// 一个位置占12个字段
					index += 12;
				}
			}

			alarmConfig.setPositions(list);

			alarmConfig.setMileage(deviceUtil.stb[index++]);
		}

		// Both branches share this read, which uses wherever each layout left the cursor.
		alarmConfig.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));
		
		alarmConfig.setCountNumber(deviceUtil.stb[index++]);

		return true;
	}

	@Override
	public JSONObject toJson() {
		
		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(alarmConfig);
		
		result.put("parm", JSONObject.parseObject(json));

		return result;
	}

}
