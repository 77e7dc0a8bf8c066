/*
 * Acknowledges a timed location reissue (T7) with a fixed S7 frame in a pooled buffer and ignores
 * the body. BDMessageEncoder copies the bytes out and releases the buffer.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.protocol.service.bd.BdMsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

/**
 * 补传位置应答
 */
public class T7LocationInfoAckEncoder implements BdMsgEncoder {

    @Override
    public ByteBuf encode(BDMsgBody body) {
        ByteBuf buff = PooledByteBufAllocator.DEFAULT.buffer();
        //定时补传位置信息应答
        String msg = "[S7]D834\r\n";// 校验码打的一个虚拟值
        // 写入消息
        buff.writeBytes((msg).getBytes());
        return buff;
    }
}
