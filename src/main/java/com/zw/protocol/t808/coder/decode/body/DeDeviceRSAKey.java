/*
 * Decodes a device RSA public key: the exponent e as an unsigned int, then every remaining body
 * byte as the modulus n.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.DeviceRSAKey;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeDeviceRSAKey extends DeCodeBody {
private DeviceRSAKey deviceRSAKey;

	public DeDeviceRSAKey(ByteBuf in,int bodySize) {
		this.deviceRSAKey = new DeviceRSAKey();
		deviceRSAKey.setE(TimeUtil.readUnsignedInt(in));
		// A bodySize of 132 gives a 128-byte modulus. A bodySize under 4, or one that runs past
		// the readable bytes, throws before the array is allocated.
		int nLen = bodySize - 4;
		if (nLen < 0 || nLen > in.readableBytes()) {
			throw new IndexOutOfBoundsException("body size " + bodySize + " does not match readable bytes " + in.readableBytes());
		}
		byte[] n = new byte[nLen];
		in.readBytes(n);
		deviceRSAKey.setN(n);
	}

	@Override
	public T808MsgBody getBody() {
		return deviceRSAKey;
	}
}
