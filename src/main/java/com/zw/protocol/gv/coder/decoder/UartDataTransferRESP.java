/*
 * Decodes a UART data transfer report into UartDataTransfer. Firmware version, hardware version
 * and a reserved field come between protocol version and unique ID, so the identity fields sit at
 * stb[5] and stb[6]. A Number field sets how many 12-field positions follow, and a long run of
 * fixed status fields after them ends in send time and count number. toJson returns stb[0] as
 * "head" and the bean as "parm" after decode has run once.
 */
package com.zw.protocol.gv.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvDeviceUtil;
import com.zw.domain.msg.gv.body.GpsGvPosition;
import com.zw.domain.msg.gv.body.UartDataTransfer;
import com.zw.protocol.service.gv.GvMessageDecoder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

//UART数据传输
public class UartDataTransferRESP implements GvMessageDecoder {

	GpsGvDeviceUtil deviceUtil = new GpsGvDeviceUtil();
	
	UartDataTransfer uartTransfer = new UartDataTransfer();

	JSONObject result = new JSONObject();
	
	int index = 1;

	@Override
	public boolean decode(ByteBuf in) {

		deviceUtil.parse(in);

		uartTransfer.setProtocolVersion(deviceUtil.stb[index++]);

		uartTransfer.setFirmwareVersion(deviceUtil.stb[index++]);

		uartTransfer.setHardwareVersion(deviceUtil.stb[index++]);

		uartTransfer.setReserved(deviceUtil.stb[index++]);

		uartTransfer.setUniqueID(deviceUtil.stb[index++]);

		uartTransfer.setDeviceName(deviceUtil.stb[index++]);

		uartTransfer.setReportType(deviceUtil.stb[index++]);

		uartTransfer.setReportID(deviceUtil.stb[index++]);

		// Number is at stb[9]; Integer.parseInt below throws NumberFormatException if it is not a
		// decimal integer.
		uartTransfer.setNumber(deviceUtil.stb[index++]);

		List<GpsGvPosition> list = new ArrayList<GpsGvPosition>();

		// Positions start at index 10. With Number 1 they fill stb[10] to stb[21] and the cursor
		// moves to 22, while zero or a negative value leaves it at 10.
		if (Integer.parseInt(uartTransfer.getNumber()) > 0) {

			for (int j = 0; j < Integer.parseInt(uartTransfer.getNumber()); j++) {

				list.add(deviceUtil.getPosition(deviceUtil, index));

				// 一个位置占12个字段
				index += 12;
			}
		}

		uartTransfer.setPositions(list);

		// Every field from mileage on is read relative to the cursor, so each field's slot shifts
		// by 12 per reported position.
		uartTransfer.setMileage(deviceUtil.stb[index++]);

		uartTransfer.setReserved1(deviceUtil.stb[index++]);

		uartTransfer.setHmc(deviceUtil.stb[index++]);

		uartTransfer.setReserved2(deviceUtil.stb[index++]);

		uartTransfer.setExternalGPSAntenna(deviceUtil.stb[index++]);

		uartTransfer.setGsvNumber(deviceUtil.stb[index++]);

		uartTransfer.setGeoFenceState(deviceUtil.stb[index++]);

		uartTransfer.setAnalogInputVCC1(deviceUtil.stb[index++]);

		uartTransfer.setAnalogInputVCC2(deviceUtil.stb[index++]);

		uartTransfer.setDigitalInput(deviceUtil.stb[index++]);

		uartTransfer.setDigitalOutput(deviceUtil.stb[index++]);

		uartTransfer.setMotionStatus(deviceUtil.stb[index++]);

		uartTransfer.setExternalPowerVCC(deviceUtil.stb[index++]);

		uartTransfer.setBackupBatteryLevel(deviceUtil.stb[index++]);

		uartTransfer.setCharging(deviceUtil.stb[index++]);

		uartTransfer.setGeoStatusMask(deviceUtil.stb[index++]);

		uartTransfer.setReserved3(deviceUtil.stb[index++]);

		uartTransfer.setReserved4(deviceUtil.stb[index++]);

		uartTransfer.setReserved5(deviceUtil.stb[index++]);

		// Nineteen fields, from mileage to the last reserved field, come before send time. With
		// Number 1, that puts send time at stb[41] and count number at stb[42].
		uartTransfer.setSendTime(TimeUtil.parseTime(deviceUtil.stb[index++]));

		uartTransfer.setCountNumber(deviceUtil.stb[index++]);

		return true;
	}

	@Override
	public JSONObject toJson() {

		result.put("head", deviceUtil.stb[0]);
		
		String json = JSONObject.toJSONString(uartTransfer);
		
		result.put("parm", JSONObject.parseObject(json));
		
		return result;
	}

}
