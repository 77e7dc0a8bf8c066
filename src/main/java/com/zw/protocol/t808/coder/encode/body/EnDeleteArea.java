/*
 * Writes a one-byte area count, then that many four-byte area IDs read in order from a JSON array.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.body.DeleteArea;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnDeleteArea extends T808EnCodeBody {

    private DeleteArea deleteArea;

    public EnDeleteArea(DeleteArea deleteArea) {
        this.deleteArea = deleteArea;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.deleteArea.getAreaSum());
        JSONArray areaIDs = this.deleteArea.getAreaIDs();
        // The count bounds the loop, not the array size, so the array must hold at least
        // getAreaSum() entries and any extra entries are ignored. A count of 0 gives a body of one
        // zero byte.
        for (int i = 0; i < this.deleteArea.getAreaSum(); i++) {
            body.writeInt(areaIDs.getInteger(i));
        }
        return body;
    }

}
