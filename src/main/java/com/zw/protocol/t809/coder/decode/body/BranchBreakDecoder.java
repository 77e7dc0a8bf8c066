/*
 * Reads the one-byte reason code of a break message body into a BranchBreak in the constructor,
 * from the buffer's current position.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.body.BranchBreak;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * @ClassName BranchBreakDecoder
 * @description 从链路拼包端接收到的监控平台主动断开链路
 */
public class BranchBreakDecoder implements MsgBodyHolder {

    private BranchBreak breakBody = new BranchBreak();

    public BranchBreakDecoder(ByteBuf in, T809PlatformParam platformParam) {
        // Reads one unsigned byte whatever the platform's protocol type.
        // VersionedBranchBreakDecoder picks the layout by type instead.
        breakBody.setReasonCode(TimeUtil.readUnsignedByte(in));
    }


    @Override
    public T809MsgBody getMsgBody() {
        return breakBody;
    }
}
