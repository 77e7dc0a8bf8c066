/*
 * Decodes an electronic waybill body: an unsigned int length, then the remaining bodySize minus 4
 * bytes as raw data.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.EAWB;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeEAWB extends DeCodeBody {
	private EAWB eawb;
	public DeEAWB(ByteBuf in ,int bodySize) {
		this.eawb = new EAWB();
		eawb.setLen(TimeUtil.readUnsignedInt(in));
		int dataLen = bodySize - 4;
		// A bodySize below 4, or one larger than what remains, throws before allocating, so no
		// negative or oversized array is created.
		if (dataLen < 0 || dataLen > in.readableBytes()) {
			throw new IndexOutOfBoundsException("body size " + bodySize + " does not match readable bytes " + in.readableBytes());
		}
		byte[] data = new byte[dataLen];
		in.readBytes(data);
		eawb.setData(data);
	}

	@Override
	public T808MsgBody getBody() {
		return eawb;
	}

	
	
}
