/*
 * Decodes a body made of an acknowledged serial number followed by a position block. The
 * constructor reads the serial, then passes the same buffer to DeT808GpsInfo to parse the rest,
 * and getBody returns the assembled GpsInfoAck.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.GpsInfoAck;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeGpsInfoAck extends DeCodeBody {
	private GpsInfoAck gpsInfoAck = new GpsInfoAck();
	
	public DeGpsInfoAck(ByteBuf in, int readLength, Integer protolType){
		
		// Must run before the position decode because both read from the same buffer position.
		gpsInfoAck.setMsgSNAck(TimeUtil.readWord(in));	
		// readLength is the body's end index and already covers the 2-byte serial read above.
		gpsInfoAck.setGpsInfo((T808GpsInfo)(new DeT808GpsInfo(in, readLength, protolType).getBody()));
		
	}

	@Override
	public T808MsgBody getBody() {
		return gpsInfoAck;
	}

}
