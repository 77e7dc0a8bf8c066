/*
 * Uses the same leading layout as the search body (type, way ID, event code, then BCD start and
 * end times), followed by one delete-flag byte.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.MultimediaUpload;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnMultimediaUpload extends T808EnCodeBody {

    private MultimediaUpload multimediaUpload;

    public EnMultimediaUpload(MultimediaUpload multimediaUpload) {
        this.multimediaUpload = multimediaUpload;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.multimediaUpload.getType());
        body.writeByte(this.multimediaUpload.getWayID());
        body.writeByte(this.multimediaUpload.getEventCode());
        body.writeBytes(TimeUtil.toBcd(this.multimediaUpload.getStartTime()));
        body.writeBytes(TimeUtil.toBcd(this.multimediaUpload.getEndTime()));
        // Because the delete flag is written after the variable-width BCD times, it is always the
        // final byte of the body.
        body.writeByte(this.multimediaUpload.getDeleteSign());
        return body;
    }

}
