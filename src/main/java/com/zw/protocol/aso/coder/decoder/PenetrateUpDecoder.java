/*
 * Decodes an upstream pass-through body in the constructor: a marker byte, then a type word; type
 * 0x01 also carries an acknowledged serial, an answer ID and a result byte.
 */
package com.zw.protocol.aso.coder.decoder;

import com.zw.domain.msg.aso.PenetrateUpASO;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 解析ASO透传上行指令
 */
public class PenetrateUpDecoder extends DeCodeBody {
	private PenetrateUpASO penetrateUp = new PenetrateUpASO();
	@Override
	public T808MsgBody getBody() {
		return penetrateUp;
	}
	public PenetrateUpDecoder(ByteBuf in) {
		int valid = TimeUtil.readByte(in);
		// Any other marker leaves the result empty, with not even the type set.
		if (valid != 0xE6) {
			return;
		}
		int type = TimeUtil.readWord(in);
		penetrateUp.setType(type);
		switch (type) {
		case 0x01:
			int report = TimeUtil.readWord(in);
			penetrateUp.setAckMSN(TimeUtil.readWord(in));
			penetrateUp.setAnswerIDACK(TimeUtil.readWord(in));
			int result = TimeUtil.readByte(in);
			penetrateUp.setResult(result);
			break;
		default:
			break;
		}
	}
	
}
