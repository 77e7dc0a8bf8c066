/*
 * Decodes an upload reply of two unsigned bytes, an upload type and a result; since no size is
 * passed, it reads exactly those two bytes whatever the body length.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.UploadAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeUploadAck extends DeCodeBody {
	private UploadAck uploadAckBody = new UploadAck();

	public DeUploadAck(ByteBuf in) {
		uploadAckBody.setUploadType(TimeUtil.readUnsignedByte(in));
		uploadAckBody.setResult(TimeUtil.readUnsignedByte(in));
	}

	@Override
	public T808MsgBody getBody() {
		return uploadAckBody;
	}

}
