/*
 * Decodes a recorder upload. It reads the command word, data length and sub-length, then hands the
 * same buffer to DeDriverRecord, which must run after those reads because it starts at the current
 * reader index.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.DriverRecordUpload_11;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeDriverRecordUpload_11 extends DeCodeBody {
	private DriverRecordUpload_11 driverRecordUpload;

	public DeDriverRecordUpload_11(ByteBuf in) {
		this.driverRecordUpload = new DriverRecordUpload_11();
		driverRecordUpload.setCw(TimeUtil.readUnsignedByte(in));
		driverRecordUpload.setDataLen(TimeUtil.readUnsignedShort(in));
		driverRecordUpload.setSubLen(TimeUtil.readUnsignedShort(in));
		driverRecordUpload.setDriverRecord(new DeDriverRecord(in).getRecord());
	}

	@Override
	public T808MsgBody getBody() {
		return driverRecordUpload;
	}

}
