/*
 * Encodes a playback control body: channel number, playback control code and forward-or-rewind
 * setting as single bytes, followed by the drag-to time produced by TimeUtil.timeToBytes.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.RemotePlaybackControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRemotePlaybackControl extends T808EnCodeBody {
    private RemotePlaybackControl remotePlaybackControl;
    public EnRemotePlaybackControl(RemotePlaybackControl playback){
        remotePlaybackControl=playback;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();
        body.writeByte(remotePlaybackControl.getChannelNum());
        body.writeByte(remotePlaybackControl.getRemote());
        body.writeByte(remotePlaybackControl.getForwardOrRewind());
        // The time comes last, so its length does not shift the offsets of the three leading
        // bytes.
        body.writeBytes(TimeUtil.timeToBytes(remotePlaybackControl.getDragPlaybackTime()));
        return body;
    }
}
