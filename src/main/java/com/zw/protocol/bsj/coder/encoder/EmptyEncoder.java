/*
 * Supplies an empty body: toBytes copies the readable bytes of a fresh, unwritten buffer, so it
 * always returns a zero-length array.
 */
package com.zw.protocol.bsj.coder.encoder;

import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.protocol.util.AbstractBsjMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EmptyEncoder extends AbstractBsjMessage {
    public EmptyEncoder(BSJMessage msg) {
        super(msg);
    }

    @Override
    public byte[] toBytes() {
        ByteBuf buff = Unpooled.buffer();
        byte[] array = new byte[buff.readableBytes()];
        buff.readBytes(array);
        return array;
    }
}
