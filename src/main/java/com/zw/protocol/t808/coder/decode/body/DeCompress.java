/*
 * Decodes a compressed body: an unsigned int length, then the rest of the body kept as raw bytes,
 * with no decompression done here.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.Compress;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeCompress extends DeCodeBody {
	private Compress compress;

	public DeCompress(ByteBuf in, int bodySize) {
		this.compress = new Compress();
		compress.setLen(TimeUtil.readUnsignedInt(in));
		// This is the body size minus the 4-byte length field, so for a bodySize of 104 the data
		// is 100 bytes. The stored length is never compared with this value.
		int dataLen = bodySize - 4;
		if (dataLen < 0 || dataLen > in.readableBytes()) {
			throw new IndexOutOfBoundsException("body size " + bodySize + " does not match readable bytes " + in.readableBytes());
		}
		byte[] data = new byte[dataLen];
		in.readBytes(data);
		compress.setData(data);
	}

	@Override
	public T808MsgBody getBody() {
		return compress;
	}
}
