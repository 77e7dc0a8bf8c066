/*
 * Reads the 4-byte unsigned verify code of a logout request body into a BranchLogout in the
 * constructor.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.body.BranchLogout;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * @ClassName BranchLogoutDecoder
 * @description 从链路登出请求解码
 */
public class BranchLogoutDecoder implements MsgBodyHolder {

    private BranchLogout logoutBody = new BranchLogout();

    public BranchLogoutDecoder(ByteBuf in) {
        // Unlike BranchConnectReqDecoder, the value from readUnsignedInt is stored without
        // intValue(), so it is not narrowed here.
        logoutBody.setVerifyCode(TimeUtil.readUnsignedInt(in));
    }

    @Override
    public T809MsgBody getMsgBody() {
        return logoutBody;
    }
}
