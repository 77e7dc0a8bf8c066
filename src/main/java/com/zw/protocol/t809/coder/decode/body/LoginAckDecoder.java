/*
 * Decodes a login acknowledgement body while the decoder is constructed: a 1-byte result, then a
 * 4-byte verify code stored as an int, both in one LoginAck that getMsgBody returns.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.body.LoginAck;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;

import io.netty.buffer.ByteBuf;

import static com.zw.protocol.util.TimeUtil.readByte;
import static com.zw.protocol.util.TimeUtil.readDword;

/**
 * 数据体解码
 */
public class LoginAckDecoder implements MsgBodyHolder {

    private LoginAck loginAck = new LoginAck();

    public LoginAckDecoder(ByteBuf in){
        this.loginAck.setResult(readByte(in));
        this.loginAck.setVerifyCode(readDword(in).intValue());
    }

    @Override
    public T809MsgBody getMsgBody() {
        return this.loginAck;
    }
}
