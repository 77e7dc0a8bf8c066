/*
 * Decodes a camera command reply: an acknowledged serial number, a result byte, then a count
 * followed by that many unsigned int IDs gathered into a list.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.CameraAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeCameraAck extends DeCodeBody {
	private CameraAck cameraAck;
	public DeCameraAck(ByteBuf in) {
		this.cameraAck = new CameraAck();
		cameraAck.setMsgSNAck(TimeUtil.readUnsignedShort(in));
		cameraAck.setResult(TimeUtil.readUnsignedByte(in));
		cameraAck.setSum(TimeUtil.readUnsignedShort(in));
		JSONArray list = new JSONArray();
		// The count comes from the body itself, so a count of 0 leaves an empty list and reads no
		// further bytes.
		for (int i = 0; i < cameraAck.getSum(); i++) {
			list.add(TimeUtil.readUnsignedInt(in));
		}
		cameraAck.setList(list);
	}

	@Override
	public T808MsgBody getBody() {
		return cameraAck;
	}

}
