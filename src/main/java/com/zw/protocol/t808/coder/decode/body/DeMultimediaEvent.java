/*
 * Decodes a multimedia event body. The constructor reads ID, type, format code, event code and
 * wayID, in that fixed order, into a MultimediaEvent returned by getBody.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.MultimediaEvent;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeMultimediaEvent extends DeCodeBody {
	private MultimediaEvent multimediaEvent = new MultimediaEvent();
	
	public DeMultimediaEvent(ByteBuf in){	
		// The field order matches the header read by DeMultimediaData, without its position block
		// and payload.
		multimediaEvent.setID(TimeUtil.readDWord(in));
		multimediaEvent.setType(TimeUtil.readByte(in));
		multimediaEvent.setFormatCode(TimeUtil.readByte(in));
		multimediaEvent.setEventCode(TimeUtil.readByte(in));
		multimediaEvent.setWayID(TimeUtil.readByte(in));
	}

	@Override
	public T808MsgBody getBody() {
		return multimediaEvent;
	}

}
