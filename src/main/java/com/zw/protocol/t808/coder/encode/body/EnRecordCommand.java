/*
 * Encodes a fixed five-byte body, big-endian in an unpooled buffer: a command byte, a two-byte
 * time value, a save-flag byte and a frequency byte.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.RecordCommand;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRecordCommand extends T808EnCodeBody {

    private RecordCommand recordCommand;

    public EnRecordCommand(RecordCommand recordCommand) {
        this.recordCommand = recordCommand;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.recordCommand.getCommand());
        // Time is the only two-byte field in this body.
        body.writeShort(this.recordCommand.getTime());
        body.writeByte(this.recordCommand.getSaveSign());
        body.writeByte(this.recordCommand.getFrequency());
        return body;
    }

}
