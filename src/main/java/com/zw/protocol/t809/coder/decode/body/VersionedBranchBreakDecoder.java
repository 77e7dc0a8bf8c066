/*
 * Decodes a break message body whose layout depends on the platform's protocol type, reading it in
 * the constructor.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.body.BranchBreak;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * @ClassName VersionedBranchBreakDecoder
 * @description 从链路拼包端接收到的监控平台主动断开链路
 */
public class VersionedBranchBreakDecoder implements MsgBodyHolder {

    /**
     * Filled once in the constructor; getMsgBody returns this same instance.
     */
    private BranchBreak branchBreakBody = new BranchBreak();

    public VersionedBranchBreakDecoder(ByteBuf in, T809PlatformParam platformParam) {
        // Type 0 reads a one-byte reason code. Type 4 reads a 4-byte count and then start and end
        // times. Any other type reads nothing, so the buffer is untouched and the body keeps its
        // default fields.
        switch (platformParam.getProtocolType()) {
            case 0:
                branchBreakBody.setReasonCode(TimeUtil.readUnsignedByte(in));
                break;
            case 4:
                branchBreakBody.setDynamicInfoTotal(TimeUtil.readUnsignedInt(in));//该消息包含实时上报车辆动态信息的个数
                branchBreakBody.setStartTime(TimeUtil.readTime(in));//整个时间段动态信息开始的时间
                branchBreakBody.setEndTime(TimeUtil.readTime(in));//整个时间段动态信息结束的时间
                break;
            default:
                break;
        }
    }

    @Override
    public T809MsgBody getMsgBody() {
        return branchBreakBody;
    }
}
