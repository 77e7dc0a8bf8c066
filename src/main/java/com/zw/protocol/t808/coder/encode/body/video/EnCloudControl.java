/*
 * Encodes a two-byte control body: the channel number followed by the control code, each written
 * as one byte.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.CloudControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnCloudControl extends T808EnCodeBody {

    private CloudControl control;

    public EnCloudControl(CloudControl cloudControl){
        control=cloudControl;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();
        // Values above 255 keep only their low 8 bits.
        body.writeByte(control.getChannelNum());
        body.writeByte(control.getControl());

        return body;
    }
}
