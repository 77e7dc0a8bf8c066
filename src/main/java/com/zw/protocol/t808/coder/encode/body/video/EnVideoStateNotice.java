/*
 * Encodes a two-byte status notice: the channel number followed by the packet loss value, each
 * written as a single byte.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.VideoStateNotice;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnVideoStateNotice extends T808EnCodeBody {
    VideoStateNotice videoStateNotice;

    public EnVideoStateNotice(VideoStateNotice vsn){
        videoStateNotice=vsn;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();
        body.writeByte(videoStateNotice.getChannelNum());
        // A packet loss value above 255 keeps only its low 8 bits.
        body.writeByte(videoStateNotice.getPacketLoss());
        return body;
    }
}
