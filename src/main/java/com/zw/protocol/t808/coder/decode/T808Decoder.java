/*
 * Unescapes raw frames, verifies their XOR check code and finds frame flags in a stream. decode
 * rebuilds a buffer between two 0x7E flags, reverses the 0x7D escapes and then checks the
 * checksum. findHeadTag and findTailTag scan for the flags to cut frames out.
 */
package com.zw.protocol.t808.coder.decode;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class T808Decoder {

	/*
	 *   接收：消息转义
	 */
	public static ByteBuf decode(byte[] bytes){
		ByteBuf buf = null;

		//解码流程
		//从第二个元素开始遍历，遇到7d元素转义，最后一个元素不遍历
		buf = PooledByteBufAllocator.DEFAULT.buffer();
		//获取最后
		int n = bytes.length - 1;
		//起始标识
		buf.writeByte(0x7e);
		// Input bytes 0 and n are replaced by written flags; 0x7D 0x01 becomes 0x7D, and 0x7D
		// followed by any other byte becomes 0x7E.
		for (int i = 1; i < n; i++) {
			if (bytes[i] == 0x7d) {
				if (bytes[i + 1] == 0x01) {
					buf.writeByte(0x7d);
				} else {
					buf.writeByte(0x7e);
				}
				//推进一个
				i++;
			} else {
				buf.writeByte(bytes[i]);
			}
		}
		//结束标识
		buf.writeByte(0x7e);

		// On failure the pooled buffer is released here; otherwise the caller owns it. Empty input
		// yields only two flags, so it returns null.
		if (buf.readableBytes() < 3 || !verifyCheckCode(buf)) {
			buf.release();
			return null;
		}
		// Verification consumed the buffer, so the index is rewound to the start flag.
		buf.readerIndex(0);
		return buf;
	}

	public static boolean verifyCheckCode(ByteBuf in) {
		//读取第一个字节
		in.readByte();
		// Drops the end flag; the last byte left is the check code. For 7E 01 02 03 7E: 01 XOR 02
		// equals 03.
		byte[] bytes = new byte[in.readableBytes()-1];
		//将月读取字节，读取到bytes
		in.readBytes(bytes);
		/*
		 * 逐一异或，直到到达最后一位
		 */
		int n = bytes.length-1;
		byte checkCode = bytes[n];
		byte b = bytes[0];
		for (int i = 1; i < n; i++) {
			b ^= bytes[i];
		}
		bytes = null;
		return b == checkCode;
	}

	public static byte[] computeCheckBytes(ByteBuf in) {
		//读取第一个字节
		in.readByte();
		byte[] bytes = new byte[in.readableBytes()-1];
		//将月读取字节，读取到bytes
		in.readBytes(bytes);
		/*
		 * 逐一异或，直到到达最后一位
		 */
		int n = bytes.length-1;
		byte checkCode = bytes[n];

		byte b = bytes[0];
		for (int i = 1; i < n; i++) {
			b ^= bytes[i];
		}
		// Index 0 is the received code and index 1 the computed one; at least three readable bytes
		// are needed.
		byte[] checkBytes = new byte[2];
		checkBytes[1] = b;
		checkBytes[0] = checkCode;
		return checkBytes;
	}

	/*
	 *返回最后一个7e的index
	 */
	public static int findHeadTag(ByteBuf in) {
		while (in.readableBytes() > 0) {
			if (in.readByte() == 0x7e) {
				if (in.readableBytes() == 0) {
					return in.readerIndex() - 1;
				}
				// Two adjacent flags end one frame and start the next, so the second flag's index
				// is returned.
				if (in.readableBytes() > 0 && in.readByte() == 0x7e) {
					return in.readerIndex() - 1;
				}
				return in.readerIndex() - 2;
			}
		}
		return -1;
	}

	//找出以7e为结束的index
	public static int findTailTag(ByteBuf in) {
		//查找以7e为结束
		while (in.readableBytes() > 0) {
			if (in.readByte() == 0x7e) {
				// Index just past the flag, for use as an exclusive end.
				return in.readerIndex();
			}
		}
		return -1;
	}

}
