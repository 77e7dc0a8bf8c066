/*
 * Decodes a batch of location reports: an unsigned short count and a type byte, then count
 * entries, each prefixed by an unsigned short length. Every entry is copied into its own pooled
 * buffer and decoded by DeT808GpsInfo. The decoder objects themselves are collected into a
 * JSONArray, and a count of 0 gives an empty array.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.BatchGpsInfo;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.util.ReferenceCountUtil;

public class DeBatchGpsInfo extends DeCodeBody {
	private BatchGpsInfo batchGpsInfo;

	public DeBatchGpsInfo(ByteBuf in, Integer protocolType) {
		this.batchGpsInfo = new BatchGpsInfo();
		batchGpsInfo.setSum(TimeUtil.readUnsignedShort(in));
		batchGpsInfo.setType(TimeUtil.readUnsignedByte(in));
		parseGpsInfos(in, protocolType);

	}

	private void parseGpsInfos(ByteBuf in, Integer protocolType) {
		Integer len = 0;
		DeT808GpsInfo gpsInfo = null;
		byte[] bytes = null;
		ByteBuf buf = null;
		JSONArray gpsInfos = new JSONArray();
		for (int i = 0; i < batchGpsInfo.getSum(); i++) {
			len = TimeUtil.readUnsignedShort(in);
			// Checked before allocating, so an entry length past the end of the buffer fails with
			// a message instead of a partial read.
			if (len > in.readableBytes()) {
				throw new IndexOutOfBoundsException("gps info length " + len + " exceeds readable bytes " + in.readableBytes());
			}
			bytes = new byte[len];
			in.readBytes(bytes);
			buf = PooledByteBufAllocator.DEFAULT.buffer();
			buf.writeBytes(bytes);
			gpsInfo = new DeT808GpsInfo(buf, len, protocolType);
			gpsInfos.add(gpsInfo);
			// The buffer is released right after DeT808GpsInfo is built, so that decoder must
			// finish all its reading inside its constructor.
			ReferenceCountUtil.release(buf);
			bytes = null;
		}
		batchGpsInfo.setGpsInfos(gpsInfos);
	}

	@Override
	public T808MsgBody getBody() {
		return batchGpsInfo;
	}

}
