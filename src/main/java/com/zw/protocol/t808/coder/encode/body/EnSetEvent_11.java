/*
 * Encodes an event-list setting: a type byte, an event count and a package-count byte. Each event
 * then follows as an id byte and its text behind a one-byte length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetEvent_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSetEvent_11 extends T808EnCodeBody {

    private SetEvent_11 setEvent11;

    public EnSetEvent_11(SetEvent_11 setEvent11){
        this.setEvent11 = setEvent11;
    }

    @Override
    public ByteBuf getBuf() {

        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(setEvent11.getType());
        buf.writeByte(setEvent11.getEventSum());
        buf.writeByte(setEvent11.getPackageSum());
        JSONArray array = setEvent11.getEventList();
        // The count comes from getEventSum(), not from the array size, so the array must hold at
        // least that many objects.
        int size = setEvent11.getEventSum();
        JSONObject element =null;
        byte[] bytes =null;
        for (int i=0;i<size;i++){
            element = array.getJSONObject(i);
            // The text is converted before the id is written, but the bytes still go out as id,
            // length, text. Text longer than 255 bytes gets a wrapped length, because writeByte
            // stores only the low 8 bits.
            bytes = TimeUtil.toBytes(element.getString("value"),protocolVersions);
            buf.writeByte(element.getInteger("id"));
            buf.writeByte(bytes.length);
            buf.writeBytes(bytes);
        }

        return buf;
    }
}
