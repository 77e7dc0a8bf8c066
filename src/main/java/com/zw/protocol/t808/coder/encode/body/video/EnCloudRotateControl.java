/*
 * Encodes a three-byte rotation body: channel number, control code and speed, written in that
 * order as single bytes.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.CloudRotateControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnCloudRotateControl extends T808EnCodeBody {
    CloudRotateControl rotateControl;
    public EnCloudRotateControl(CloudRotateControl control){
        rotateControl=control;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();
        body.writeByte(rotateControl.getChannelNum());
        body.writeByte(rotateControl.getControl());
        // Speed is written as one byte, so only its low 8 bits are sent; 300 becomes 44.
        body.writeByte(rotateControl.getSpeed());
        return body;
    }
}
