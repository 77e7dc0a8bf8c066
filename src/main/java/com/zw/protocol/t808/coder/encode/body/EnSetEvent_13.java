/*
 * Encodes an event list behind a two-byte header of type and count. Each event follows as an id
 * byte, a one-byte length and its text.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetEvent_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSetEvent_13 extends T808EnCodeBody {

    private SetEvent_13 setEvent13;

    public EnSetEvent_13(SetEvent_13 setEvent13){
        this.setEvent13 = setEvent13;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(setEvent13.getType());
        buf.writeByte(setEvent13.getEventSum());
        byte[] bytes = null;
        JSONObject object = null;
        JSONArray array = setEvent13.getEventList();
        // Runs getEventSum() times regardless of array size. A missing "id" unboxes null and
        // throws before anything for that event is written.
        for (int i=0;i<setEvent13.getEventSum();i++){
            object = array.getJSONObject(i);
            buf.writeByte(object.getInteger("id"));
            bytes = TimeUtil.toBytes(object.getString("value"),protocolVersions);
            // The length uses one byte, so a 256-byte text is announced as 0 while all 256 bytes
            // still follow.
            buf.writeByte(bytes.length);
            buf.writeBytes(bytes);
        }
        return buf;
    }
}
