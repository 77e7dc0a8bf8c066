/*
 * Decodes a registration reply: the acknowledged serial number, a one-byte result and a GBK auth
 * code that fills the rest of the body.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.RegisterAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeRegisterAck_Transponder extends DeCodeBody {
	private RegisterAck registerAckBody = new RegisterAck();

	public DeRegisterAck_Transponder(ByteBuf in, int bodySize) {
		registerAckBody.setMsgSNACK(TimeUtil.readUnsignedShort(in));
		registerAckBody.setRegRet(TimeUtil.readUnsignedByte(in));
		// The 3 subtracted bytes are the 2-byte serial number and the result byte read just above.
		registerAckBody.setAuthCode(TimeUtil.getGBKString(in, bodySize - 3));
	}

	@Override
	public T808MsgBody getBody() {
		return registerAckBody;
	}

}
