/*
 * Reads the bytes available in the inbound buffer as GBK-encoded JSON and turns them into a
 * Message. Parsing runs twice with the same safe-mode configuration: first into a generic JSON
 * object that is logged, then from its re-serialized text into Message.
 */
package com.zw.protocol.web.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.zw.domain.msg.Message;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonMessageDecoder extends LengthFieldBasedFrameDecoder {
	private Logger log = LoggerFactory.getLogger(JsonMessageDecoder.class);

	private static final ParserConfig PARSER_CONFIG = new ParserConfig();

	static {
		// Safe mode makes fastjson reject autoType class names in the input, for both parse calls
		// below.
		PARSER_CONFIG.setSafeMode(true);
	}

	public JsonMessageDecoder(int maxFrameLength) {
		// Configures a four-byte length field at offset zero with no adjustment, stripped from
		// frames and capped at maxFrameLength.
		super(maxFrameLength, 0, 4, 0, 4);
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
		// Copies every readable byte of the buffer, so one call consumes all pending input.
		byte[] bytes = new byte[in.readableBytes()];
		in.readBytes(bytes);
		String jsonStr = new String(bytes, Charset.forName("GBK"));
		JSONObject msg = null;
		try {
			msg = JSON.parseObject(jsonStr, JSONObject.class, PARSER_CONFIG);
			log.info("平台下发消息："+msg.toJSONString());
		} catch (Exception e) {
			log.error("无法解析此数据: " + jsonStr, e);
		}
		if (msg != null) {
			// 返回Message对象
			return JSON.parseObject(msg.toJSONString(), Message.class, PARSER_CONFIG);
		}
		// Reached when the text fails to parse or parses to null; nothing is then passed to the
		// next handler.
		return null;
	}
}
