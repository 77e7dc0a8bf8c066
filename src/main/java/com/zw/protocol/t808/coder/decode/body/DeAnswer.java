/*
 * Decodes an answer body from the buffer. It reads an unsigned short acknowledged serial number,
 * then an unsigned byte answer ID, and returns the result through getBody.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.Answer;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeAnswer extends DeCodeBody {
	private Answer answer;
	public DeAnswer(ByteBuf in) {
		this.answer = new Answer();
		this.answer.setMsgSNAck(TimeUtil.readUnsignedShort(in));
		this.answer.setAnswerID(TimeUtil.readUnsignedByte(in));
	}
	@Override
	public T808MsgBody getBody() {
		return answer;
	}

}
