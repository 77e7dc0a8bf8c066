/*
 * Decodes a pass-through upload body whose first byte selects the layout. 0xF9 carries a reply
 * serial number plus a length-bounded data block. 0xF0 and 0xF3 carry a result byte, and 0xF7
 * carries a fault list built as JSON. Any other type keeps the rest of the body as raw bytes.
 * Every branch fills the same PenetrateUp_13 that getBody() returns.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.PenetrateUp_13;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DePenetrateUp_13 extends DeCodeBody {
	private PenetrateUp_13 penetrateBody = new PenetrateUp_13();

	@Override
	public T808MsgBody getBody() {
		return penetrateBody;
	}

	public DePenetrateUp_13(ByteBuf in, int bodySize) {
		int type = TimeUtil.readUnsignedByte(in);
		penetrateBody.setType(type);
		byte[] data = null;
		switch (type) {
		case 0xF9:
			penetrateBody.setSub(TimeUtil.readUnsignedByte(in));
			penetrateBody.setId(TimeUtil.readUnsignedByte(in));
			penetrateBody.setLen(TimeUtil.readUnsignedByte(in));
			penetrateBody.setAckMSN(TimeUtil.readUnsignedShort(in));
			// len counts the two serial-number bytes, so the data is len - 2, capped at the bytes
			// still readable and floored at zero; for example, len 10 with 5 readable bytes gives
			// 5, and len 1 gives 0.
			int dataLen = Math.max(0, Math.min(penetrateBody.getLen() - 2, in.readableBytes()));
			data = new byte[dataLen];
			in.readBytes(data);
			penetrateBody.setData(data);
			break;
		case 0xF0:
		case 0xF3:
			penetrateBody.setSub(TimeUtil.readUnsignedByte(in));
			penetrateBody.setId(TimeUtil.readUnsignedByte(in));
			penetrateBody.setLen(TimeUtil.readUnsignedByte(in));
			penetrateBody.setAckMSN(TimeUtil.readUnsignedShort(in));
			penetrateBody.setResult(TimeUtil.readUnsignedByte(in));
			break;
		case 0xF7:
			setF7(in);
			break;
		default:
			// Only the type byte has been read, so bodySize - 1 bytes remain.
			data = new byte[bodySize - 1];
			in.readBytes(data);
			penetrateBody.setData(data);
		}

	}

	/**
	 * Builds {sum, faultList}, reading sum entries in order, each a one-byte serialNumber and a
	 * 5-byte faultCode string; the count is one unsigned byte, so there are 0 to 255 entries.
	 */
	private void setF7(ByteBuf in) {
		JSONObject sensorF7 = new JSONObject();
		int sum = TimeUtil.readUnsignedByte(in);
		sensorF7.put("sum", sum);
		JSONObject sensor = null;
		JSONArray array = new JSONArray();
		for (int i = 0; i < sum; i++) {
			sensor = new JSONObject();
			sensor.put("serialNumber", TimeUtil.readUnsignedByte(in));
			sensor.put("faultCode", TimeUtil.readString(in, 5));
			array.add(sensor);
		}
		sensorF7.put("faultList", array);
		penetrateBody.setSensorF7(sensorF7);
	}

}
