/*
 * Decodes a driver card report: a status byte, a time read via readBcd over 6, and an IC result
 * byte.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.DriverInfo_13;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeDriverInfo_13 extends DeCodeBody {
	private DriverInfo_13 driverInfo;
	
	public DeDriverInfo_13(ByteBuf in) {
		this.driverInfo = new DriverInfo_13();
		driverInfo.setStatus(TimeUtil.readUnsignedByte(in));
		driverInfo.setTime(TimeUtil.readBcd(in, 6));
		driverInfo.setICResult(TimeUtil.readUnsignedByte(in));
		// The identity fields follow only when the IC result is 0. Any other result leaves the
		// name, certification ID, CA name and expiry unset, and reading stops after the result
		// byte.
		if(driverInfo.getICResult()==0x00){
			driverInfo.setDriverNameLen(TimeUtil.readUnsignedByte(in));
			driverInfo.setDriverName(TimeUtil.getGBKString(in, driverInfo.getDriverNameLen()));
			driverInfo.setCertificationID(TimeUtil.getGBKString(in, 20));
			driverInfo.setCANameLen(TimeUtil.readUnsignedByte(in));
			driverInfo.setCAName(TimeUtil.getGBKString(in, driverInfo.getCANameLen()));
			driverInfo.setExpiryDate(TimeUtil.readBcd(in, 4));
		}
	}
	@Override
	public T808MsgBody getBody() {
		return this.driverInfo;
	}


}
