/*
 * Encodes an information-menu setting: a type byte, an item count and a package-count byte. Each
 * item then follows as an info-type byte and its text behind a 16-bit length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetInfoMenu_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnSetInfoMenu_11 extends T808EnCodeBody {

    private SetInfoMenu_11 setInfoMenu11;

    public EnSetInfoMenu_11(SetInfoMenu_11 setInfoMenu11){
        this.setInfoMenu11 = setInfoMenu11;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(setInfoMenu11.getType());
        buf.writeByte(setInfoMenu11.getInfoSum());
        buf.writeByte(setInfoMenu11.getPackageSum());
        JSONObject params = null;
        JSONArray jsonArray = setInfoMenu11.getInfoList();
        byte[]  bytes = null;
        // Loops getInfoSum() times, so the list needs at least that many objects. A missing
        // "infoType" makes getInteger return null, and unboxing it throws.
        for (int i=0;i<setInfoMenu11.getInfoSum();i++){
            params = jsonArray.getJSONObject(i);
            buf.writeByte(params.getInteger("infoType"));
            bytes = TimeUtil.toBytes(params.getString("infoValue"),protocolVersions);
            // The two-byte length holds up to 65535. A 12-byte text is written as 0x00 0x0C
            // (big-endian) followed by the 12 bytes.
            buf.writeShort(bytes.length);
            buf.writeBytes(bytes);
        }

        return buf;
    }
}
