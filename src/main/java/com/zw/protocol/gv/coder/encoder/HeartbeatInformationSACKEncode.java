package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.protocol.service.gv.GvMessageEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

//心跳信息的编码器
public class HeartbeatInformationSACKEncode implements GvMessageEncoder {

	@Override
	public ByteBuf encode(JSONObject message) {
		ByteBuf buff = Unpooled.buffer();
		String head=message.getString("head");
		JSONObject json=message.getJSONObject("parm");
		String protocolVersion= json.getString("protocolVersion");
		String countNumber= json.getString("countNumber");
		
		// Only version and count are written, comma-joined, ending in "$". A missing key
		// becomes "null".
		String msg=head+","+protocolVersion+","+countNumber+"$";
		
		buff.writeBytes(msg.getBytes());
		return buff;
	}

}
