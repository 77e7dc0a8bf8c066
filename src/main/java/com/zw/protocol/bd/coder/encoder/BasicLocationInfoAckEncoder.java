/*
 * Answers a terminal's basic location upload with a fixed S3 frame and ignores the body it is
 * given. The pooled buffer it returns is released by BDMessageEncoder after the bytes are copied
 * out.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.protocol.service.bd.BdMsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class BasicLocationInfoAckEncoder implements BdMsgEncoder {

    @Override
    public ByteBuf encode(BDMsgBody msgBody) {
        ByteBuf buff = PooledByteBufAllocator.DEFAULT.buffer();
        //终端上传基础信息后平台应答
        String msg = "[S3]1836\r\n";// 校验码打的一个虚拟值
        // 写入消息
        buff.writeBytes((msg).getBytes());

        return buff;
    }
}
