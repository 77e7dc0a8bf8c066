/*
 * Encodes a text body. toBytes writes the content field as GBK bytes with no length prefix or
 * terminator, so only the frame's length field marks where the text ends.
 */
package com.zw.protocol.bsj.coder.encoder;

import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.protocol.bsj.coder.decoder.TextBody;
import com.zw.protocol.util.AbstractBsjMessage;
import com.zw.protocol.util.ProtocolConstants;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description 文本消息
 **/
public class TextEncoder extends AbstractBsjMessage {
    public TextEncoder(BSJMessage msg) {
        super(msg);
        TextBody dd = (TextBody) msg.getMsgBody();
    }

    /**
     * In GBK each ASCII character takes one byte and each Chinese character takes two, so the body
     * length is not the character count.
     */
    protected String content = "测试:Hello";

    @Override
    public byte[] toBytes() {
        ByteBuf buff = Unpooled.buffer();
        buff.writeBytes(content.getBytes(ProtocolConstants.GBK_CHARSET));
        byte[] array = new byte[buff.readableBytes()];
        buff.readBytes(array);
        return array;
    }
}
