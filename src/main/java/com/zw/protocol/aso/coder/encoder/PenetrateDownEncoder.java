/*
 * Builds a downstream pass-through body from JSON. Every body starts with the marker 0xE6 and the
 * word 0x8020, followed by a length word, a serial byte fixed at 1, the command type again and its
 * payload, all chosen by the JSON "type".
 */
package com.zw.protocol.aso.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.Charset;

/**
 * 编码ASO透传下行指令
 */
public class PenetrateDownEncoder extends T808EnCodeBody {
	
	/**
	 * Source of every value written; it is only read when getBuf runs.
	 */
	private JSONObject json;
	public PenetrateDownEncoder(JSONObject jsonObject) {
		this.json =jsonObject;
	}

	@Override
	public ByteBuf getBuf() {
		ByteBuf body = Unpooled.buffer();
		//头部标识
		body.writeByte(0xE6);
		body.writeShort(0x8020);
		// The JSON must carry an integer "type"; a type not listed below yields only the three
		// header bytes.
		int type = json.getInteger("type");
		switch (type) {
		// 下发文本内容
		case 0x020A:  
			// Text is encoded as GBK, so the length fields count encoded bytes, not characters.
			byte[] bytes = json.getString("content").getBytes(Charset.forName("GBK"));
			body.writeShort(bytes.length + 5);
				// 序列号
				body.writeByte(1);
				body.writeShort(0x020A);
				body.writeShort(bytes.length + 1);
					body.writeShort(bytes.length);
					body.writeBytes(bytes);
			break;
		// 设置定位间隔
		case 0x0218:  
			body.writeShort(10);
				// 序列号
				body.writeByte(1);
				body.writeShort(0x0218);
				// 12 matches the bytes written after it: 1 + 4 + 1 + 1 + 1 + 4.
				body.writeByte(12);
					body.writeByte(0x01);
					body.writeInt(json.getInteger("frequencyTime"));
					body.writeByte(0x01);
					body.writeByte(json.getInteger("locationType"));
					body.writeByte(0);
					body.writeInt(0);
			break;
		// 请求定位
		case 0x0219:
		body.writeShort(15);
			// 序列号
			body.writeByte(1);
			body.writeShort(0x0219);
			body.writeByte(11);
				body.writeByte(0x01);
				body.writeBytes(TimeUtil.toBcd(TimeUtil.getCurrentTime()));
				body.writeByte(0x01);
				body.writeBytes(TimeUtil.toBcd(json.getString("locationTime")));
		break;
		case 0x021A:
			body.writeShort(2);
				// 序列号
				body.writeByte(1);
				body.writeShort(0x021A);
		break;
		default:
			break;
		}
		return body;
	}
}
