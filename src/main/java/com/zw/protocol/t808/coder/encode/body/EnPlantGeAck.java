/*
 * Encodes a five-byte reply in a buffer from Netty's pooled allocator: the two-byte serial number
 * and two-byte message ID being answered, then a one-byte result.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.PlantGeAck;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class EnPlantGeAck extends T808EnCodeBody {

    private PlantGeAck plantGeAck;

    public EnPlantGeAck(PlantGeAck plantGeAck) {
        this.plantGeAck = plantGeAck;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = PooledByteBufAllocator.DEFAULT.buffer();
        body.writeShort(this.plantGeAck.getMsgSNACK());
        body.writeShort(this.plantGeAck.getMsgIDACK());
        body.writeByte(this.plantGeAck.getRegRet());
        return body;
    }

}
