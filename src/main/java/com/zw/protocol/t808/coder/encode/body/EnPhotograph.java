/*
 * Encodes a fixed twelve-byte body in this order: one way-ID byte, two-byte command and time
 * values, then seven single-byte settings running from the save flag through chroma.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.Photograph;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnPhotograph extends T808EnCodeBody {

    private Photograph photograph;

    public EnPhotograph(Photograph photograph) {
        this.photograph = photograph;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.photograph.getWayID());
        // Command and time are the only two-byte fields; every other field keeps just the low
        // eight bits of its value.
        body.writeShort(this.photograph.getCommand());
        body.writeShort(this.photograph.getTime());
        body.writeByte(this.photograph.getSaveSign());
        body.writeByte(this.photograph.getDistinguishability());
        body.writeByte(this.photograph.getQuality());
        body.writeByte(this.photograph.getLuminance());
        body.writeByte(this.photograph.getContrast());
        body.writeByte(this.photograph.getSaturability());
        body.writeByte(this.photograph.getChroma());
        return body;
    }

}
