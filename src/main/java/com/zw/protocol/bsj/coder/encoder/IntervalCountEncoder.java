/*
 * Builds a two-byte body. The constructor sets interval to 20 and count to 10, and toBytes writes
 * them as one byte each, in that order.
 */
package com.zw.protocol.bsj.coder.encoder;

import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.protocol.bsj.coder.decoder.IntervalBody;
import com.zw.protocol.util.AbstractBsjMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class IntervalCountEncoder extends AbstractBsjMessage {
    private Integer interval;
    private Integer count;


    public IntervalCountEncoder(BSJMessage msg) {
        super(msg);
        IntervalBody dfs = (IntervalBody) msg.getMsgBody();
        interval = 20;
        count = 10;
    }

    @Override
    public byte[] toBytes() {
        ByteBuf buff = Unpooled.buffer();
        // writeByte keeps only the low 8 bits, so a value above 255 would wrap; 20 and 10 fit.
        buff.writeByte(interval);
        buff.writeByte(count);
        byte[] array = new byte[buff.readableBytes()];
        buff.readBytes(array);
        return array;
    }

}
