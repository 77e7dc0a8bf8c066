/*
 * Decodes a recorder upload reply: a serial number and command word, then all but the last two
 * readable bytes. Those bytes are kept raw and are also parsed by DeDriverRecord from a separate
 * heap copy.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.DriverRecordUpload_13;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class DeDriverRecordUpload_13 extends DeCodeBody {
	private DriverRecordUpload_13 driverRecordUpload;

	public DeDriverRecordUpload_13(ByteBuf in) {
		this.driverRecordUpload = new DriverRecordUpload_13();
		driverRecordUpload.setMsgSNAck(TimeUtil.readUnsignedShort(in));
		driverRecordUpload.setCw(TimeUtil.readUnsignedByte(in));
		// With 50 readable bytes after the header, 48 are copied and the final 2 stay unread in
		// the source buffer.
		int dataLen = in.readableBytes() - 2;
		if (dataLen < 0) {
			throw new IndexOutOfBoundsException("readable bytes " + in.readableBytes() + " too few for record data");
		}
		ByteBuf buf = Unpooled.buffer(dataLen);
		byte[] bytes = new byte[dataLen];
		in.readBytes(bytes);
		buf.writeBytes(bytes);
		driverRecordUpload.setDatas(bytes);
		driverRecordUpload.setDriverRecord(new DeDriverRecord(buf).getRecord());
	}

	@Override
	public T808MsgBody getBody() {
		return driverRecordUpload;
	}
}
