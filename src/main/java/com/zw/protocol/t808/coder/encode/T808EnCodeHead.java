/*
 * Encodes a message header from the fields inherited from T808MsgHead into a pooled buffer. It
 * writes the message id, the body attributes, a 12-digit BCD mobile number and the serial number.
 * For multi-packet messages it also writes the packet total and index. It normalises mobile and
 * msgSN in place, so the header object itself changes.
 */
package com.zw.protocol.t808.coder.encode;

import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.protocol.util.TimeUtil;
import com.zw.protocol.util.StringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class T808EnCodeHead extends T808MsgHead {

	public ByteBuf getBuf() {
		// The pooled buffer is reference-counted and is handed to the caller, who must release it.
		ByteBuf buf = PooledByteBufAllocator.DEFAULT.buffer();
		buf.writeShort(this.msgID);

		// bit 13 of the body attributes marks a multi-packet message
		if (this.packageSum != 0) {
			buf.writeShort(this.bodySize | 1 << 13);
		} else {
			buf.writeShort(bodySize);
		}

		// A 13-character value keeps its last 10 characters behind a leading 1, giving 11; the
		// later steps cut or pad to exactly 12 digits, which toBcdBytes packs into 6 bytes.
		if (this.mobile.length() == 13) {
			this.mobile = "1" + this.mobile.substring(3);
		}
		if (this.mobile.length() > 12) {
			this.mobile = this.mobile.substring(0, 12);
		}
		if (this.mobile.length() < 12) {
			this.mobile = StringUtil.padLeft(this.mobile, 12);
		}

		buf.writeBytes(TimeUtil.toBcdBytes(this.mobile));

		// A missing serial number is written as 0 and also stored back on this header.
		if (this.msgSN == null) {
			this.msgSN = 0;
		}
		buf.writeShort(this.msgSN);
		// The packet total and index are written only under the same packageSum test that set bit
		// 13, so the flag and these 4 bytes always appear together.
		if (this.packageSum != 0) {
			buf.writeShort(this.packageSum);
			buf.writeShort(this.packageNO);
		}
		return buf;
	}
}
