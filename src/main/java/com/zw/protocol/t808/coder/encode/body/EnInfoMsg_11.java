/*
 * Encodes a type byte, a two-byte length of the converted value, a two-byte package total, and
 * then the converted value bytes.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.InfoMsg_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnInfoMsg_11  extends T808EnCodeBody {

    private InfoMsg_11 infoMsg;

    public EnInfoMsg_11(InfoMsg_11 infoMsg) {
        this.infoMsg = infoMsg;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.infoMsg.getType());
        // The value is converted once, up front, so its byte count can be written ahead of the
        // package total and the data.
        byte[] bytes = TimeUtil.toBytes(this.infoMsg.getValue(), protocolVersions);
        body.writeShort(bytes.length);
        body.writeShort(this.infoMsg.getPackageSum());
        body.writeBytes(bytes);
        return body;
    }

}
