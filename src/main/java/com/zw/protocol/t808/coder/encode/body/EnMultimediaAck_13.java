/*
 * Uses the same layout as EnMultimediaAck_11 minus the leading serial number: a four-byte ID, a
 * one-byte count, and then that many two-byte return IDs.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.body.MultimediaAck_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnMultimediaAck_13 extends T808EnCodeBody {

    private MultimediaAck_13 multimediaAck;

    public EnMultimediaAck_13(MultimediaAck_13 multimediaAck) {
        this.multimediaAck = multimediaAck;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeInt(this.multimediaAck.getID());
        body.writeByte(this.multimediaAck.getSum());
        JSONArray returnIDs = this.multimediaAck.getReturnIDs();
        // A zero count skips the ID list and leaves a five-byte body. Otherwise each of the first
        // count array entries is written as its low sixteen bits.
        if(this.multimediaAck.getSum() != null && this.multimediaAck.getSum() != 0){
            for (int i = 0; i < this.multimediaAck.getSum(); i++) {
                body.writeShort(returnIDs.getInteger(i));
            }
        }
        return body;
    }

}
