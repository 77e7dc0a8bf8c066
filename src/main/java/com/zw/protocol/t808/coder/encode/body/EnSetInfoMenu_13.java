package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetInfoMenu_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Encodes an information-menu setting with only a type byte and an item count as header. Each item
 * follows as an info-type byte and its text behind a 16-bit length.
 */
public class EnSetInfoMenu_13 extends T808EnCodeBody {

    private SetInfoMenu_13 setInfoMenu13;

    public EnSetInfoMenu_13(SetInfoMenu_13 setInfoMenu13){
        this.setInfoMenu13 = setInfoMenu13;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buffer = Unpooled.buffer();
        buffer.writeByte(setInfoMenu13.getType());
        buffer.writeByte(setInfoMenu13.getInfoSum());
        JSONObject jsonObject = null;
        byte[] bytes = null;
        JSONArray jsonArray = setInfoMenu13.getInfoList();
        // Iterates getInfoSum() times, not jsonArray.size(), so a shorter array fails and extra
        // entries are ignored.
        for (int i=0;i<setInfoMenu13.getInfoSum();i++){
            jsonObject = jsonArray.getJSONObject(i);
            buffer.writeByte(jsonObject.getInteger("infoType"));
            bytes = TimeUtil.toBytes(jsonObject.getString("infoValue"),protocolVersions);
            // A 16-bit big-endian length; writeShort keeps the low 16 bits, so 70000 bytes would
            // be announced as 4464.
            buffer.writeShort(bytes.length);
            buffer.writeBytes(bytes);
        }
        return buffer;
    }
}
