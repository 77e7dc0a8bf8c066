/*
 * Base of body decoders: subclasses supply getBody, and discardBuf skips every unread byte of a
 * buffer.
 */
package com.zw.protocol.t808.coder.decode;

import com.zw.domain.msg.t808.T808MsgBody;

import io.netty.buffer.ByteBuf;

public abstract class DeCodeBody {

	public abstract T808MsgBody getBody();

	public void discardBuf(ByteBuf buf) {
		if (buf.readableBytes() > 0) {
			buf.skipBytes(buf.readableBytes());
		}
	}
}
