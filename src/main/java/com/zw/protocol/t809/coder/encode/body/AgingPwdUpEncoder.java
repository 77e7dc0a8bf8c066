/*
 * Encodes the aging password report body. The message body is turned into AgingPwdUpData by
 * serializing it to JSON and parsing it back, so its property names must match that class.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.AgingPwdUpData;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

import static com.zw.protocol.util.TimeUtil.toPaddedBytes;

public class AgingPwdUpEncoder extends MsgEncoder {

    private AgingPwdUpData agingPwdUpData;

    public AgingPwdUpEncoder(T809Message message, T809Manager t809Manager) {
        super(message.getMsgHead(), t809Manager);
        this.agingPwdUpData = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), AgingPwdUpData.class);
    }

    /**
     * 构建消息体
     */
    @Override
    public ByteBuf buildBody() {
        // The buffer comes from Netty's pooled allocator, so whoever consumes it has to release it
        // for the memory to return to the pool.
        ByteBuf body = PooledByteBufAllocator.DEFAULT.buffer();
        switch (this.agingPwdUpData.getDataType()){
            // Only type 0x1701 writes content: a 2-byte type, the platform ID at width 11 and the
            // two codes at width 64 each. Any other type returns an empty buffer.
            case 0x1701:    // 时效口令上报
                body.writeShort(this.agingPwdUpData.getDataType());
                body.writeBytes(toPaddedBytes(this.agingPwdUpData.getPlatformId(), 11));
                body.writeBytes(toPaddedBytes(this.agingPwdUpData.getAuthorizeCode1(), 64));
                body.writeBytes(toPaddedBytes(this.agingPwdUpData.getAuthorizeCode2(), 64));
                break;
            default:
                break;
        }

        return body;
    }
}
