/*
 * Encodes a fixed five-byte body, big-endian in an unpooled buffer: the four-byte ID, then a
 * one-byte delete flag carrying only the low eight bits of its value.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.OneMultimediaUp;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnOneMultimediaUp extends T808EnCodeBody {

    private OneMultimediaUp oneMultimediaUp;

    public EnOneMultimediaUp(OneMultimediaUp oneMultimediaUp) {
        this.oneMultimediaUp = oneMultimediaUp;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeInt(this.oneMultimediaUp.getID());
        body.writeByte(this.oneMultimediaUp.getDeleteSign());
        return body;
    }

}
