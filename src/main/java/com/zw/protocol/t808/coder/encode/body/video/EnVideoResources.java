/*
 * Encodes a video resource query: a channel byte, start and end times from TimeUtil.timeToBytes,
 * an 8-byte alarm value, then video, stream and storage type bytes.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.VideoResources;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnVideoResources extends T808EnCodeBody {

    private VideoResources videoResources;

    public EnVideoResources(VideoResources videoResources){
        this.videoResources=videoResources;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body=Unpooled.buffer();
        body.writeByte(videoResources.getChannelNum());
        body.writeBytes(TimeUtil.timeToBytes(videoResources.getStartTime()));
        body.writeBytes(TimeUtil.timeToBytes(videoResources.getEndTime()));
        // writeLong sends all 64 bits of the alarm value in big-endian order; its offset depends
        // on the lengths of the two time fields before it.
        body.writeLong(videoResources.getAlarm());
        body.writeByte(videoResources.getVideoType());
        body.writeByte(videoResources.getStreamType());
        body.writeByte(videoResources.getStorageType());
        return body;
    }
}
