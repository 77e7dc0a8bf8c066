/*
 * Decodes a general reply from three fields read in order: the acknowledged serial number and the
 * acknowledged message ID, both unsigned shorts, then a one-byte result.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.ClientGeAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeClientGeAck extends DeCodeBody {
	private ClientGeAck clientGeAck;

	public DeClientGeAck(ByteBuf in) {
		this.clientGeAck = new ClientGeAck();
		clientGeAck.setMsgSNAck(TimeUtil.readUnsignedShort(in));
		clientGeAck.setAckID(TimeUtil.readUnsignedShort(in));
		clientGeAck.setResult(TimeUtil.readUnsignedByte(in));
	}

	@Override
	public  T808MsgBody getBody() {
		return clientGeAck;
	}

}
