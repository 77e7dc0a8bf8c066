/*
 * Encodes a monthly resource query as one type byte followed by the date converted by
 * TimeUtil.timeToBytes.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.domain.msg.t808.video.VideoResourcesMonth;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnvideoResourcesMonth extends T808EnCodeBody {

    private VideoResourcesMonth videoResourcesMonth;

    public EnvideoResourcesMonth(VideoResourcesMonth VideoResourcesMonth){
        this.videoResourcesMonth = VideoResourcesMonth;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body=Unpooled.buffer();
        body.writeByte(videoResourcesMonth.getType());
        // The body length is one byte plus whatever length timeToBytes returns for the date, since
        // nothing else is written.
        body.writeBytes(TimeUtil.timeToBytes(videoResourcesMonth.getDate()));
        return body;
    }
}
