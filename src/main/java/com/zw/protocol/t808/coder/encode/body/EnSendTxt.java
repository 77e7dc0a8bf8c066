/*
 * Encodes a text message: one flag byte, then the converted text with no length prefix, so the
 * text fills the rest of the body.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.SendTxt;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSendTxt extends T808EnCodeBody {

    private SendTxt sendTxt;

    public EnSendTxt(SendTxt sendTxt){
        this.sendTxt = sendTxt;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(sendTxt.getSign());
        buf.writeBytes(TimeUtil.toBytes(sendTxt.getTxt(),protocolVersions));
        return buf;
    }
}
