/*
 * Encodes a four-byte exponent e, then the modulus bytes from getN() as given, with no length
 * prefix. The body is therefore four bytes plus that array's length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.PlatformRSAKey;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnPlatformRSAKey extends T808EnCodeBody {

    private PlatformRSAKey platformRSAKey;

    public EnPlatformRSAKey(PlatformRSAKey platformRSAKey) {
        this.platformRSAKey = platformRSAKey;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeInt(this.platformRSAKey.getE());
        body.writeBytes(this.platformRSAKey.getN());
        return body;
    }

}
