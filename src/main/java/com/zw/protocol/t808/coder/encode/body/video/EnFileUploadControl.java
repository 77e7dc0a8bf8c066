/*
 * Encodes a three-byte upload control body: a 2-byte big-endian message serial number, then a
 * 1-byte control code.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.FileUploadControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnFileUploadControl extends T808EnCodeBody {

    private FileUploadControl fileUploadControl;

    public EnFileUploadControl(FileUploadControl control){
        this.fileUploadControl =control;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();
        // Only the low 16 bits of the serial number are kept, so 65536 is sent as 0.
        body.writeShort(fileUploadControl.getMsgSn());
        body.writeByte(fileUploadControl.getControl());
        return body;
    }
}
