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
		
		gpsInfoAck.setMsgSNAck(TimeUtil.readWord(in));	
		// The 2-byte serial number is already consumed, so the position block gets readLength - 2;
		// e.g. 30 - 2 = 28 bytes.
		gpsInfoAck.setGpsInfo((T808GpsInfo)(new DeT808GpsInfo(in, readLength-2, protolType).getBody()));
		
	}

	@Override
	public T808MsgBody getBody() {
		return gpsInfoAck;
	}

}
