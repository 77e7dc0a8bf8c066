/*
 * Serializes a parameter query: a count byte, then per entry a 4-byte ID and a 1-byte length taken
 * at the same index of two parallel lists.
 */
package com.zw.protocol.t808.coder.encode.body.F3;

import com.zw.domain.msg.t808.F3.GetParam;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnGetParam extends T808EnCodeBody{
    private GetParam param;

    public EnGetParam(GetParam param){
        this.param=param;
    }
    @Override
    public ByteBuf getBuf() {
        ByteBuf body= Unpooled.buffer();
        body.writeByte(param.getParamSum());
        Integer id= 0;
        // Example: a count of 2 yields 1 + 2 × 5 = 11 bytes.
        for (int i =0;i<param.getParamSum();i++){
            id= param.getParamIDs().getInteger(i);
            body.writeInt(id);
            body.writeByte(param.getParamLengths().getInteger(i));
        }

        return body;
    }
}
