/*
 * Builds the platform's reply to a terminal heartbeat: a fixed S0 frame in a pooled buffer,
 * whatever body is passed, which BDMessageEncoder releases once copied out.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.protocol.service.bd.BdMsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class DeviceHeartBeatInfoAckEncoder implements BdMsgEncoder {

    @Override
    public ByteBuf encode(BDMsgBody body) {
        ByteBuf byteBuf = PooledByteBufAllocator.DEFAULT.buffer();
        //终端上传心跳信息应答
        String msg = "[S0]E836\r\n";// 校验码打的一个虚拟值
        // 写入消息
        byteBuf.writeBytes((msg).getBytes());

        return byteBuf;
    }
}
