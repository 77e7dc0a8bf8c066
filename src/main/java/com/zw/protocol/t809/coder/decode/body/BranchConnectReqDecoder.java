/*
 * Reads the 4-byte unsigned verify code of a connection request body in the constructor and
 * exposes it as a BranchConnectReq.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.body.BranchConnectReq;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 从链路拼包端接收到注册请求后监控平台主动向链路注册端发送链路连接请求
 *
 */
public class BranchConnectReqDecoder implements MsgBodyHolder {

    private BranchConnectReq connectReqBody = new BranchConnectReq();

    public BranchConnectReqDecoder(ByteBuf in) {
        // intValue() wraps codes above Integer.MAX_VALUE to negative numbers.
        connectReqBody.setVerifyCode(TimeUtil.readUnsignedInt(in).intValue());
    }

    @Override
    public T809MsgBody getMsgBody() {
        return connectReqBody;
    }
}
