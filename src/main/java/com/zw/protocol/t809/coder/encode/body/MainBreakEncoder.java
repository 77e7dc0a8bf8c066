/*
 * Encodes a main-link break notice as a single error-code byte. The byte comes from a MainBreak
 * rebuilt from the message body through a JSON round trip, so property names must match.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.MainBreak;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class MainBreakEncoder extends MsgEncoder {

    private MainBreak mainBreak;

    public MainBreakEncoder(T809Message message, T809Manager t809Manager) {
        super(message.getMsgHead(), t809Manager);
        this.mainBreak = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), MainBreak.class);
    }

    /**
     * 构建消息体
     */
    @Override
    public ByteBuf buildBody() {
        ByteBuf body = Unpooled.buffer();
        // writeByte keeps only the low 8 bits of the code.
        body.writeByte(mainBreak.getErrorCode());
        return body;
    }
}
