/*
 * Replies to an SOS alarm with a fixed S4 frame regardless of the body. Unlike the other acks it
 * uses an unpooled heap buffer, which the caller still releases.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.protocol.service.bd.BdMsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class SosWarningInfoAckEncoder implements BdMsgEncoder {

    @Override
    public ByteBuf encode(BDMsgBody body) {
        ByteBuf byteBuf = Unpooled.buffer();
        //SOS告警信息应答
        String mesg = "[S4]2834\r\n";
        byteBuf.writeBytes(mesg.getBytes());

        return byteBuf;
    }
}
