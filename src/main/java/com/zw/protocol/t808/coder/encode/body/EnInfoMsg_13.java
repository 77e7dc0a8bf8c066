/*
 * Encodes a type byte, then a two-byte byte count, then the value converted with TimeUtil.toBytes
 * under protocolVersions.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.InfoMsg_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnInfoMsg_13 extends T808EnCodeBody {

    private InfoMsg_13 infoMsg;

    public EnInfoMsg_13(InfoMsg_13 infoMsg) {
        this.infoMsg = infoMsg;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.infoMsg.getType());
        byte[] bytes = TimeUtil.toBytes(this.infoMsg.getValue(), protocolVersions);
        // The count is the converted byte length, and unlike EnInfoMsg_11 no package total sits
        // between the count and the data.
        body.writeShort(bytes.length);
        body.writeBytes(bytes);
        return body;
    }

}
