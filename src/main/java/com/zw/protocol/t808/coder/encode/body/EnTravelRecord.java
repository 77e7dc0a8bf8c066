/*
 * Writes a one-byte command word and appends the encoded driver record data when present.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.TravelRecordCM;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnTravelRecord extends T808EnCodeBody {

    private TravelRecordCM travelRecord;

    public EnTravelRecord(TravelRecordCM recordCM) {
        this.travelRecord = recordCM;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(travelRecord.getCw());
        // With no data, the body is just the single command byte.
        if (travelRecord.getData() != null) {
            EnDriverRecord enCode = new EnDriverRecord(travelRecord.getData());
            body.writeBytes(enCode.getBuf());
        }
        return body;
    }
}
