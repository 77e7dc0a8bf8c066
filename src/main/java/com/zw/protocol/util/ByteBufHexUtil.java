/*
 * Tests and masks bits in integers, and converts between Netty ByteBufs and space-separated hex
 * text. Hex parsing goes through TimeUtil.hexToBytes, and the returned buffers come from the
 * pooled allocator, so callers release them.
 */
package com.zw.protocol.util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class ByteBufHexUtil {

	/**
	 * 判断第几位是否为1 从右到左,0开始
	 */
	public static Integer testBit(Long src, Integer index) {
		// Math.pow gives 2^index as a double, which is exact for index 0 to 62. Example: src 5,
		// index 2 gives mask 4, and 5 & 4 = 4, so the result is 1. A null src throws on unboxing.
		long re = src & (long) Math.pow(2, index);
		return ((re == 0 ? 0 : 1));
	}

	public static Integer testBit(Integer src, Integer index) {
		int re = src & (int) Math.pow(2, index);
		return ((re == 0 ? 0 : 1));
	}

	/**
	 * 只保留指定范围内的位, 其余位置为 0 <br>
	 * 
	 * @param num
	 *            数值
	 * @param index
	 *            0 开始
	 * @param end
	 *            不包括
	 */
	public static Integer maskBits(Integer num, int index, int end) {
		// Example: index 2, end 5 gives mask 0b11111 = 31, and the XOR with 0b11 leaves 0b11100 =
		// 28, which keeps bits 2 to 4.
		int mask = (1 << end) - 1;
		if (index > 0)
			mask ^= (1 << index) - 1;
		return num & mask;
	}

	/**
	 * 按照字节输出16进制 包括已经读的字节
	 */
	public static String toHexString(ByteBuf buffer) {
		if (buffer == null || buffer.readableBytes() < 1) {
			return "消息数据为空";
		}
		int offset = buffer.readerIndex();
		byte[] bytes = new byte[buffer.readableBytes()];
		buffer.readBytes(bytes);
		// Restoring the reader index leaves the caller's buffer where it was, so printing it
		// consumes nothing.
		buffer.readerIndex(offset);
		return getHexBytes(bytes);
	}

	
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * 使用空格分隔的16进制字符串
	 */
	public static String getHexBytes(byte[] bytes) {
		// Each byte takes three chars, so {0x0A, 0xFF} becomes "0A FF " with a trailing space.
		char[] hexChars = new char[bytes.length * 3];
		int m;
		for (int i = 0; i < bytes.length; i++) {
			m = bytes[i] & 0xff;
			hexChars[i * 3] = HEX_DIGITS[m >>> 4];
			hexChars[i * 3 + 1] = HEX_DIGITS[m & 0xf];
			hexChars[i * 3 + 2] = ' ';
		}
		return new String(hexChars).toUpperCase();
	}

	public static ByteBuf hexToBuffer(String hexStr) {
		ByteBuf buf = PooledByteBufAllocator.DEFAULT.buffer();
		byte[] bytes = TimeUtil.hexToBytes(hexStr.replaceAll(" ", ""));
		int n = bytes.length - 1;
		// The first write, the loop and the last write together write every decoded byte once, in
		// order. An empty decoded array makes bytes[0] throw.
		buf.writeByte(bytes[0]);
		for (int i = 1; i < n; i++) {
			buf.writeByte(bytes[i]);
		}
		if (n > 0) {
			buf.writeByte(bytes[n]);
		}
		buf.readerIndex(0);
		bytes = null;
		return buf;
	}

	/**
	 * 16进制字符串转换为缓存器 不足长度部分以0补位
	 * 
	 * @param hexStr
	 *            16进制字符串
	 * @param len
	 *            填充的总长度
	 */
	public static ByteBuf hexToBufferPadded(String hexStr, Integer len) {
		ByteBuf buf = PooledByteBufAllocator.DEFAULT.buffer();
		byte[] bytes = TimeUtil.hexToBytes(hexStr.replaceAll(" ", ""));
		int n = bytes.length - 1;
		// The zeros go first, so "12 34" with len 4 becomes 00 00 12 34. Input longer than len is
		// written whole.
		if (bytes.length < len) {
			for (int j = bytes.length; j < len; j++) {
				buf.writeByte(00);
			}
		}
		for (int i = 0; i <= n; i++) {
			buf.writeByte(bytes[i]);
		}
		buf.readerIndex(0);
		bytes = null;
		return buf;
	}

}
