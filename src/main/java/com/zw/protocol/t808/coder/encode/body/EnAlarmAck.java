/*
 * Encodes an alarm acknowledgement body as six big-endian bytes, in a buffer from Netty's pooled
 * allocator: the two-byte serial number being answered, then a four-byte type field.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.AlarmAck;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class EnAlarmAck extends T808EnCodeBody {

    private AlarmAck alarmAck;

    public EnAlarmAck(AlarmAck alarmAck) {
        this.alarmAck = alarmAck;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = PooledByteBufAllocator.DEFAULT.buffer();
        body.writeShort(this.alarmAck.getMsgSNACK());
        body.writeInt(this.alarmAck.getType());
        return body;
    }

}
