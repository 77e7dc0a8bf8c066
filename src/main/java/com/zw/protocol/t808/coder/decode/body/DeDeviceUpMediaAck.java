/*
 * Decodes a media upload reply into a DeviceGeAck holding the acknowledged serial number and the
 * result. Unlike DeDeviceGeAck, it reads no answer ID between those two fields.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.DeviceGeAck;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeDeviceUpMediaAck extends DeCodeBody {
	private DeviceGeAck deviceGeAck;
	public DeDeviceUpMediaAck(ByteBuf in, Integer msgId) {
		this.deviceGeAck = new DeviceGeAck();
		deviceGeAck.setMsgSNACK(TimeUtil.readUnsignedShort(in));
		deviceGeAck.setResult(TimeUtil.readUnsignedByte(in));
		
		// only this message type carries the file name and size
		switch(msgId){
			case 0x1208:
				Integer len = TimeUtil.readUnsignedByte(in);
				deviceGeAck.setFileName(TimeUtil.getGBKString(in, len));
				deviceGeAck.setFileSize(TimeUtil.readUnsignedInt(in));
				break;
		}
	}

	@Override
	public T808MsgBody getBody() {
		return deviceGeAck;
	}

}
