/*
 * Writes three single bytes (type, way ID and event code), then the start and end times converted
 * to BCD by TimeUtil.toBcd.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.MultimediaSearch;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnMultimediaSearch extends T808EnCodeBody {

    private MultimediaSearch multimediaSearch;

    public EnMultimediaSearch(MultimediaSearch multimediaSearch) {
        this.multimediaSearch = multimediaSearch;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.multimediaSearch.getType());
        body.writeByte(this.multimediaSearch.getWayID());
        body.writeByte(this.multimediaSearch.getEventCode());
        // Start goes out before end. The width of each time is whatever toBcd returns for the
        // given string; no length prefix is added.
        body.writeBytes(TimeUtil.toBcd(this.multimediaSearch.getStartTime()));
        body.writeBytes(TimeUtil.toBcd(this.multimediaSearch.getEndTime()));
        return body;
    }

}
