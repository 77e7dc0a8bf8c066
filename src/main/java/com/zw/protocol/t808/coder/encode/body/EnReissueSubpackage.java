/*
 * Encodes a resend request: the original 16-bit message serial number, a one-byte count, then that
 * many 16-bit packet IDs read from a JSON array.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.body.ReissueSubpackage;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnReissueSubpackage extends T808EnCodeBody {

    private ReissueSubpackage reissueSubpackage;

    public EnReissueSubpackage(ReissueSubpackage reissueSubpackage){
        this.reissueSubpackage = reissueSubpackage;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf =  Unpooled.buffer();
        //原始消息流水号
        buf.writeShort(reissueSubpackage.getInitialMsgSN());
        buf.writeByte(reissueSubpackage.getSum());
        JSONArray jsonArray = reissueSubpackage.getReissueIDs();
        // The loop runs getSum() times, not jsonArray.size(). Extra array entries are ignored, and
        // a shorter array fails. With a sum of 3 and IDs [4,7,9], the body is 2 + 1 + 3×2 = 9
        // bytes.
        for (int i=0;i<reissueSubpackage.getSum();i++){
            buf.writeShort(jsonArray.getInteger(i));
        }
        return buf;
    }
}
