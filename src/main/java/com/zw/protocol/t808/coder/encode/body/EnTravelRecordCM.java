/*
 * Serializes a travel record command, choosing its payload by protocol version. The command word
 * byte always comes first. Version 2011 appends two 8-byte times, while any other version appends
 * the encoded driver record data.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.TravelRecordCM;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnTravelRecordCM extends T808EnCodeBody {

    private TravelRecordCM travelRecord;
    private Integer        protocolVersion;

    public EnTravelRecordCM(TravelRecordCM recordCM, Integer protocolVersion) {
        this.travelRecord    = recordCM;
        this.protocolVersion = protocolVersion;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(travelRecord.getCw());
        // protocolVersion must not be null, since switching on the Integer unboxes it.
        switch (protocolVersion) {
            case 2011:

                // Both times must be positive, or neither is written and only the command byte
                // remains.
                if (travelRecord.getBeginTime() > 0 && travelRecord.getEndTime() > 0) {
                    body.writeLong(travelRecord.getBeginTime());
                    body.writeLong(travelRecord.getEndTime());
                }
                break;
            default:

                // Every version other than 2011 lands here and writes nothing when the data is
                // null.
                if (travelRecord.getData() != null) {
                    EnDriverRecord enCode = new EnDriverRecord(travelRecord.getData());
                    body.writeBytes(enCode.getBuf());
                }
        }


        return body;
    }
}
