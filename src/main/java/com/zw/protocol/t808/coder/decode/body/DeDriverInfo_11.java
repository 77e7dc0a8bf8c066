/*
 * Decodes driver identity info: a length-prefixed GBK name, a fixed 20-byte certification ID, a
 * length-prefixed GBK CA name, then an expiry date read via readBcd over 4.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.DriverInfo_11;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeDriverInfo_11 extends DeCodeBody {
	private DriverInfo_11 driverInfo;
	public DeDriverInfo_11(ByteBuf in) {
		this.driverInfo = new DriverInfo_11();
		driverInfo.setDriverNameLen(TimeUtil.readUnsignedByte(in));
		// The stored length prefix is read back here, so the string read takes exactly the count
		// that was just decoded.
		driverInfo.setDriverName(TimeUtil.getGBKString(in, driverInfo.getDriverNameLen()));
		driverInfo.setCertificationID(TimeUtil.getGBKString(in, 20));
		driverInfo.setCANameLen(TimeUtil.readUnsignedByte(in));
		driverInfo.setCAName(TimeUtil.getGBKString(in, driverInfo.getCANameLen()));
		driverInfo.setExpiryDate(TimeUtil.readBcd(in, 4));
	}
	@Override
	public T808MsgBody getBody() {
		return this.driverInfo;
	}

}
