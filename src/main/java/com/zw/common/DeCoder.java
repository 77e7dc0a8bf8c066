/*
 * Gives Netty decoders shared helpers that consume bytes from a ByteBuf. One reads a fixed-length
 * GBK string and the other reads a six-byte BCD time as a digit string.
 */
package com.zw.common;

import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * Description: Netty解码基类
 */
public abstract class DeCoder {
	/**
	 * Description: 根据长度获取GBK字符串
	 * 
	 * @param in:数据源
	 * @param len:读取长度
	 */
	protected static String getGBKString(ByteBuf in, int len) {
		// Reads exactly len bytes and advances the reader index; Netty's readBytes throws if fewer
		// bytes are readable.
		byte[] bytes = new byte[len];
		in.readBytes(bytes);
		return new String(bytes, ProtocolConstants.GBK_CHARSET);
	}

	/**
	 * Description: 根据BCD编码获取时间 102030 100101
	 * 
	 * @param in BCD码源
	 */
	protected static String getTime_6(ByteBuf in) {
		String time = "";
		Integer btime = 0;
		for (int i = 0; i < 6; i++) {
			btime = TimeUtil.readBcd(in);
			// Pads each value from 0 to 99 to two digits, so 9 becomes "09" and 23 stays "23"; six
			// such reads give twelve characters.
			if (btime < 10) {
				time += "0" + btime;
			} else {
				time += btime;
			}
		}
		return time;
	}
}
