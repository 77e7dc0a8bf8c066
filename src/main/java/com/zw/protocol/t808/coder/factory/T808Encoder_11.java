/*
 * Overrides the choice of body encoder for outgoing messages: ten message IDs get encoders built
 * on the 2011 body classes, and every other ID is handed to the inherited T808Encoder_13 logic.
 * The constructor only passes the version and DeviceManager up, so all other behaviour comes from
 * the parent.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t808.body.InfoMsg_11;
import com.zw.domain.msg.t808.body.MultimediaAck_11;
import com.zw.domain.msg.t808.body.PenetrateDown_11;
import com.zw.domain.msg.t808.body.SetCircularArea_11;
import com.zw.domain.msg.t808.body.SetEvent_11;
import com.zw.domain.msg.t808.body.SetInfoMenu_11;
import com.zw.domain.msg.t808.body.SetLine_11;
import com.zw.domain.msg.t808.body.SetPhoneBook_11;
import com.zw.domain.msg.t808.body.SetPolygonArea_11;
import com.zw.domain.msg.t808.body.SetRectangleArea_11;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnInfoMsg_11;
import com.zw.protocol.t808.coder.encode.body.EnMultimediaAck_11;
import com.zw.protocol.t808.coder.encode.body.EnPenetrateDown_11;
import com.zw.protocol.t808.coder.encode.body.EnSetCircularArea_11;
import com.zw.protocol.t808.coder.encode.body.EnSetEvent_11;
import com.zw.protocol.t808.coder.encode.body.EnSetInfoMenu_11;
import com.zw.protocol.t808.coder.encode.body.EnSetLine_11;
import com.zw.protocol.t808.coder.encode.body.EnSetPhoneBook_11;
import com.zw.protocol.t808.coder.encode.body.EnSetPolygonArea_11;
import com.zw.protocol.t808.coder.encode.body.EnSetRectangleArea_11;

/**
 * Body encoder factory of the 2011 port: the 2011 layouts for events, menus, info, phone book,
 * areas, multimedia ack and pass-through; every other ID as on the 2013 port.
 */
public class T808Encoder_11 extends T808Encoder_13 {

	public T808Encoder_11(Integer protocolVersions, DeviceManager deviceManager) {
		super(protocolVersions, deviceManager);
	}

	@Override
	protected T808EnCodeBody encodeBody(Object msgBody, Integer msgId) {
		// msgId is an Integer, so a null ID throws NullPointerException when it is unboxed for the
		// switch.
		switch (msgId) {
		case 0x8301 : return new EnSetEvent_11(JSON.parseObject(JSON.toJSONString(msgBody), SetEvent_11.class));
		case 0x8303 : return new EnSetInfoMenu_11(JSON.parseObject(JSON.toJSONString(msgBody), SetInfoMenu_11.class));
		case 0x8304 : return new EnInfoMsg_11(JSON.parseObject(JSON.toJSONString(msgBody), InfoMsg_11.class));
		case 0x8401 : return new EnSetPhoneBook_11(JSON.parseObject(JSON.toJSONString(msgBody), SetPhoneBook_11.class));
		case 0x8600 : return new EnSetCircularArea_11(JSON.parseObject(JSON.toJSONString(msgBody), SetCircularArea_11.class));
		case 0x8602 : return new EnSetRectangleArea_11(JSON.parseObject(JSON.toJSONString(msgBody), SetRectangleArea_11.class));
		case 0x8604 : return new EnSetPolygonArea_11(JSON.parseObject(JSON.toJSONString(msgBody), SetPolygonArea_11.class));
		case 0x8606 : return new EnSetLine_11(JSON.parseObject(JSON.toJSONString(msgBody), SetLine_11.class));
		case 0x8800 : return new EnMultimediaAck_11(JSON.parseObject(JSON.toJSONString(msgBody), MultimediaAck_11.class));
		case 0x8900 : return new EnPenetrateDown_11(JSON.parseObject(JSON.toJSONString(msgBody), PenetrateDown_11.class));
		// Any other ID, for example 0x8300, gets whatever the parent's encodeBody returns.
		default:
			return super.encodeBody(msgBody, msgId);
		}
	}
}
