/*
 * Decodes a pass-through upload body: reads a one-byte type, then, for every type value alike,
 * reads a four-byte message length, a two-byte sub-length and the remaining bytes, storing all of
 * them in one PenetrateUp_11 that getBody() returns.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.PenetrateUp_11;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DePenetrateUp_11 extends DeCodeBody {
	private PenetrateUp_11 penetrateBody = new PenetrateUp_11();
	public DePenetrateUp_11(ByteBuf in, int bodySize) {
		int type = TimeUtil.readUnsignedByte(in);
		penetrateBody.setType(type);

		switch (type) {
			default : {
				penetrateBody.setMsgLen(TimeUtil.readUnsignedInt(in));
				penetrateBody.setSubLen(TimeUtil.readUnsignedShort(in));
				// The 7 bytes already consumed are 1 type + 4 length + 2 sub-length, so the rest
				// of the body is bodySize - 7 bytes; a bodySize below 7 gives a negative array
				// size and throws.
				byte[] data = new byte[bodySize - 7];
				in.readBytes(data);
				penetrateBody.setData(data);
			}
		}

	}

	@Override
	public T808MsgBody getBody() {
		return penetrateBody;
	}

}
