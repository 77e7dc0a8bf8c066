/*
 * Encodes an acknowledgement body: a two-byte answered serial number, a four-byte ID, a one-byte
 * count, and then that many two-byte return IDs read from a JSON array.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.body.MultimediaAck_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnMultimediaAck_11 extends T808EnCodeBody {

    private MultimediaAck_11 multimediaAck;

    public EnMultimediaAck_11(MultimediaAck_11 multimediaAck) {
        this.multimediaAck = multimediaAck;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeShort(this.multimediaAck.getMsgSNACK());
        body.writeInt(this.multimediaAck.getID());
        body.writeByte(this.multimediaAck.getSum());
        JSONArray returnIDs = this.multimediaAck.getReturnIDs();
        // A null or zero count skips the loop. Otherwise the array must hold at least that many
        // entries, and each entry is written as its low sixteen bits.
        if(this.multimediaAck.getSum() != null && this.multimediaAck.getSum() != 0){
            for (int i = 0; i < this.multimediaAck.getSum(); i++) {
                body.writeShort(returnIDs.getInteger(i));
            }
        }
        return body;
    }

}
