/*
 * Decodes a device attribute reply by reading fields from the buffer in a fixed order. Each read
 * advances the reader index, so moving any setter call shifts every later field onto the wrong
 * bytes.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.AttrAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeAttrAck extends DeCodeBody {
	private AttrAck attrAck;
	
	public DeAttrAck(ByteBuf in) {
		attrAck = new AttrAck();
		attrAck.setDeviceType(TimeUtil.readUnsignedShort(in));
		attrAck.setManufacturerId(TimeUtil.readAsciiString(in,5));
		attrAck.setDeviceModule(TimeUtil.readAsciiString(in,20));
		attrAck.setDeviceNumber(TimeUtil.readAsciiString(in,7));
		attrAck.setICCID(TimeUtil.readBcdNumber(in,10));
		// Each version string is prefixed by a one-byte length, and only that prefix decides how
		// many bytes the GBK read that follows takes.
		int deviceHardwareVersionsLen = TimeUtil.readUnsignedByte(in);
		attrAck.setDeviceHardwareVersions(TimeUtil.getGBKString(in, deviceHardwareVersionsLen));
		int deviceFirmwareVersionsLen = TimeUtil.readUnsignedByte(in);
		attrAck.setDeviceFirmwareVersions(TimeUtil.getGBKString(in, deviceFirmwareVersionsLen));
		attrAck.setGNSSModuleParam(TimeUtil.readUnsignedByte(in));
		attrAck.setCommunicationModuleParam(TimeUtil.readUnsignedByte(in));
	}

	@Override
	public T808MsgBody getBody() {
		return attrAck;
	}

}
