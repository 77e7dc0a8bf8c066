/*
 * Encodes a registration reply: the 16-bit serial number being answered, a one-byte result, and
 * the authentication code text when one is present.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.RegisterAck;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRegisterAck extends T808EnCodeBody {

    private RegisterAck registerAck;

    public EnRegisterAck(RegisterAck registerAck){
        this.registerAck = registerAck;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeShort(registerAck.getMsgSNACK());
        buf.writeByte(registerAck.getRegRet());
        // With a null authCode only the three header bytes are written. Otherwise the code bytes
        // follow with no length prefix and close the body.
        if (registerAck.getAuthCode() != null){
            buf.writeBytes(TimeUtil.toBytes(registerAck.getAuthCode(),protocolVersions));
        }
        return buf;
    }
}
