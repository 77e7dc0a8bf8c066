/*
 * Writes a one-byte parameter count followed by that many four-byte parameter IDs, read in order
 * from a JSON array.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.body.QueryParams;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnQueryParams extends T808EnCodeBody {

    private QueryParams queryParams;

    public EnQueryParams(QueryParams queryParams) {
        this.queryParams = queryParams;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.queryParams.getParamSum());
        JSONArray paramIDs = this.queryParams.getParamItems();
        // The count bounds the loop, not the array size, so extra array entries are ignored. A
        // count of zero gives a one-byte body.
        for (int i = 0; i < this.queryParams.getParamSum(); i++) {
            body.writeInt(paramIDs.getInteger(i));
        }
        return body;
    }

}
