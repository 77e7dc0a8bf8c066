/*
 * Decodes a multimedia upload body in three parts: four header fields, a position block parsed by
 * DeT808GpsInfo with a fixed length of 28, and the remaining payload copied out as raw bytes.
 * getBody returns the result.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.MultimediaData;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeMultimediaData extends DeCodeBody {
	private MultimediaData multimediaData = new MultimediaData();
	
	public DeMultimediaData(ByteBuf in, int totalLength, Integer protocolType){	
		multimediaData.setID(TimeUtil.readDWord(in));
		multimediaData.setType(TimeUtil.readByte(in));
		multimediaData.setFormatCode(TimeUtil.readByte(in));
		multimediaData.setEventCode(TimeUtil.readByte(in));
		multimediaData.setWayID(TimeUtil.readByte(in));
		multimediaData.setGpsInfo((T808GpsInfo)(new DeT808GpsInfo(in, 28, protocolType).getBody()));	
		// remaining bytes after the 8-byte header and 28-byte position block
		int dataLength = Math.max(0, Math.min(totalLength - 36, in.readableBytes()));
		byte[] data = new byte[dataLength];
		in.readBytes(data);
		multimediaData.setData(data);
	}

	@Override
	public T808MsgBody getBody() {
		return multimediaData;
	}
}
