/*
 * Builds a body of one flag byte, followed by the mobile number converted with TimeUtil.toBytes
 * under the inherited protocolVersions value, but only when a mobile number is present.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.CallBack;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class EnCallBack extends T808EnCodeBody {

    private CallBack callBack;

    public EnCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = PooledByteBufAllocator.DEFAULT.buffer();
        body.writeByte(callBack.getSign());
        // A null mobile leaves a one-byte body that holds only the flag.
        if (callBack.getMobile() != null) {
            body.writeBytes(TimeUtil.toBytes(callBack.getMobile(), protocolVersions));
        }
        return body;
    }

}
