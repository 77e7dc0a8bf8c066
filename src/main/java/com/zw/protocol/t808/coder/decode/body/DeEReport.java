/*
 * Decodes an event report body: the constructor reads one event ID from the buffer into an
 * EReport, and getBody returns it.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.EReport;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeEReport extends DeCodeBody {
	private EReport report = new EReport();
	
	public DeEReport(ByteBuf in){		
		report.setEventID(TimeUtil.readByte(in));
	}

	@Override
	public T808MsgBody getBody() {
		return report;
	}

}
