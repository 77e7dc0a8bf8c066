/*
 * Decodes a terminal registration body in fixed wire order: province and city ids, then trimmed
 * vendor, device type and deviceImei strings, a plate colour byte, and a GBK plate number that
 * takes whatever bytes remain.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.Register;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeRegister extends DeCodeBody {
	private Register registerBody = new Register();

	public DeRegister(ByteBuf in, int bodySize) {
		registerBody.setProvinceId(TimeUtil.readUnsignedShort(in));
		registerBody.setCityId(TimeUtil.readUnsignedShort(in));
		registerBody.setVenderName(TimeUtil.readString(in, 5).trim());
		registerBody.setDeviceType(TimeUtil.readString(in, 20).trim());
		registerBody.setDeviceImei(TimeUtil.readString(in, 7).trim());
		registerBody.setPlateColor(TimeUtil.readUnsignedByte(in));
		// The fixed part is 2+2+5+20+7+1 = 37 bytes, so a 45-byte body leaves 8 bytes of plate
		// text.
		registerBody.setPlateLicense(TimeUtil.getGBKString(in, bodySize - 37).trim());
	}

	@Override
	public T808MsgBody getBody() {
		return registerBody;
	}
}
