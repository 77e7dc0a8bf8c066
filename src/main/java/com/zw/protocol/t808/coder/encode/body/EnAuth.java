/*
 * Turns an authentication code string into the message body. Only the bytes that TimeUtil.toBytes
 * returns for it are written, so the body length equals that array's length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.Auth;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class EnAuth extends T808EnCodeBody {

    private Auth auth;

    public EnAuth(Auth auth) {
        this.auth = auth;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = PooledByteBufAllocator.DEFAULT.buffer();
        // Encoded with 2013, not protocolVersions as most other bodies here.
        body.writeBytes(TimeUtil.toBytes(auth.getAuthCode(), 2013));
        return body;
    }

}
