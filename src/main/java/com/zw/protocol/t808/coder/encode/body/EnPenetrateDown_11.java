/*
 * Writes a type byte, a four-byte message length, a two-byte sub-length and then the raw data
 * bytes.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.PenetrateDown_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnPenetrateDown_11 extends T808EnCodeBody {

    private PenetrateDown_11 penetrateDown;

    public EnPenetrateDown_11(PenetrateDown_11 penetrateDown) {
        this.penetrateDown = penetrateDown;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.penetrateDown.getType());
        // Both lengths are copied from the object; neither is computed from getData() here.
        body.writeInt(this.penetrateDown.getMsgLen());
        body.writeShort(this.penetrateDown.getSubLen());
        body.writeBytes(this.penetrateDown.getData());
        return body;
    }

}
