/*
 * Encodes a four-byte stream control body: channel number, control code, close-video type and
 * switch-stream type, each written as one byte in that fixed order.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.RealTranmissionControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRealTranmissionControl extends T808EnCodeBody {

    private RealTranmissionControl realTranmissionControl;

    public EnRealTranmissionControl(RealTranmissionControl control){
        realTranmissionControl=control;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();
        // Fields carry no tags, so their meaning comes only from their position; reordering these
        // writes changes the message.
        body.writeByte(realTranmissionControl.getChannelNum());
        body.writeByte(realTranmissionControl.getControl());
        body.writeByte(realTranmissionControl.getCloseVideoType());
        body.writeByte(realTranmissionControl.getChangeStreamType());
        return body;
    }
}
