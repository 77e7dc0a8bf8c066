/*
 * Encodes a playback request. It writes a length-prefixed server address, 2-byte TCP and UDP
 * ports, and six single-byte settings: channel, video type, stream type, storage type, playback
 * mode, and forward or rewind. Start and end times from TimeUtil follow.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.RemotePlayback;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRemotePlayback extends T808EnCodeBody {
    private RemotePlayback remotePlayback;
    public EnRemotePlayback(RemotePlayback remotePlayback){
        this.remotePlayback=remotePlayback;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body=Unpooled.buffer();
        byte[] ipurl=TimeUtil.stringToBytes(remotePlayback.getServerIp(),2013);
        // The prefix counts the converted bytes, so the address field takes its length plus one
        // byte.
        body.writeByte(ipurl.length);
        body.writeBytes(ipurl);
        body.writeShort(remotePlayback.getTcpPort());
        body.writeShort(remotePlayback.getUdpPort());
        body.writeByte(remotePlayback.getChannelNum());
        body.writeByte(remotePlayback.getVideoType());
        body.writeByte(remotePlayback.getStreamType());
        body.writeByte(remotePlayback.getStorageType());
        body.writeByte(remotePlayback.getRemoteMode());
        body.writeByte(remotePlayback.getForwardOrRewind());
        // Start time precedes end time; each is appended at whatever length timeToBytes returns.
        body.writeBytes(TimeUtil.timeToBytes(remotePlayback.getStartTime()));
        body.writeBytes(TimeUtil.timeToBytes(remotePlayback.getEndTime()));
        return body;
    }
}
