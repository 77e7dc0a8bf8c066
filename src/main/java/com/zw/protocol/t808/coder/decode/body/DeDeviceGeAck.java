/*
 * Decodes a device general reply from three fields read in order: the acknowledged serial number
 * and message ID as unsigned shorts, then a one-byte result.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.DeviceGeAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeDeviceGeAck extends DeCodeBody {
	private DeviceGeAck deviceGeAck;

	public DeDeviceGeAck(ByteBuf in) {
		this.deviceGeAck = new DeviceGeAck();
		deviceGeAck.setMsgSNACK(TimeUtil.readUnsignedShort(in));
		deviceGeAck.setAnswerIDACK(TimeUtil.readUnsignedShort(in));
		deviceGeAck.setResult(TimeUtil.readUnsignedByte(in));
	}

	@Override
	public T808MsgBody getBody() {
		return deviceGeAck;
	}

}
