/*
 * Decodes a vehicle control reply: reads the acknowledged serial number, then hands the rest of
 * the body to DeT808GpsInfo, passing protocolType through, and keeps the decoded location in a
 * VehicleControlAck.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.body.VehicleControlAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeVehicleControlAck extends DeCodeBody {
	private VehicleControlAck vehicleControlAckBody = new VehicleControlAck();

	public DeVehicleControlAck(ByteBuf in, int bodySize,
			Integer protocolType) {
		vehicleControlAckBody.setMsgSNAck(TimeUtil.readUnsignedShort(in));
		// Two bytes are subtracted for the serial number just read, so the location decoder is
		// told only its own length.
		vehicleControlAckBody.setGpsInfo((T808GpsInfo) new DeT808GpsInfo(in,
				bodySize - 2, protocolType).getBody());

	}

	@Override
	public T808MsgBody getBody() {
		return vehicleControlAckBody;
	}

}
