/*
 * Serializes a video capture command: a 1-byte channel number, a 2-byte capture count, a 2-byte
 * interval and the capture time in BCD.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.VideoCapture;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnVideoCapture extends T808EnCodeBody {

    private VideoCapture videoCapture;

    public EnVideoCapture(VideoCapture videoCapture) {
        this.videoCapture = videoCapture;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(videoCapture.getChannelNum());
        body.writeShort(videoCapture.getCaptureNum());
        body.writeShort(videoCapture.getInterval());
        // The capture time string is passed to BCD encoding unchecked, so its length sets how many
        // bytes end the body.
        body.writeBytes(TimeUtil.toBcd(videoCapture.getCaptureTime()));
        return body;
    }
}
