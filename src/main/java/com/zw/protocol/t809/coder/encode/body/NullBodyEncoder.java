/*
 * Encodes T809 messages that carry no body: the head and manager go to MsgEncoder, and buildBody
 * returns null instead of a buffer.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.zw.domain.msg.t809.T809Message;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;

/**
 * @description: 无消息体的消息构建
 **/
public class NullBodyEncoder extends MsgEncoder {


    public NullBodyEncoder(T809Message t809Message, T809Manager t809Manager) {
        super(t809Message.getMsgHead(), t809Manager);
    }

    @Override
    public ByteBuf buildBody() {
        return null;
    }
}
