/*
 * Encoder for messages without a body; getBuf returns a new empty buffer on each call.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnNoBodyMsg extends T808EnCodeBody {

	@Override
	public ByteBuf getBuf() {
		return Unpooled.buffer(0);
	}
}
