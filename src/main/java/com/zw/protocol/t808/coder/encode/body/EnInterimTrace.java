/*
 * Encodes a fixed six-byte body in an unpooled heap buffer: a two-byte interval followed by a
 * four-byte validity value, both big-endian.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.InterimTrace;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnInterimTrace  extends T808EnCodeBody {

    private InterimTrace interimTrace;

    public EnInterimTrace(InterimTrace interimTrace) {
        this.interimTrace = interimTrace;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeShort(this.interimTrace.getInterval());
        body.writeInt(this.interimTrace.getValidity());
        return body;
    }

}
