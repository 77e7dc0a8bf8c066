/*
 * Encodes a main-link logout body from a MainLogout, obtained by a JSON round trip of the message
 * body. The body is a 4-byte user ID followed by the password, passed through toFixedBytes with
 * width 8, in that wire order.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.MainLogout;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import static com.zw.protocol.util.TimeUtil.toFixedBytes;

public class MainLogoutEncoder extends MsgEncoder {

    private MainLogout mainLogout;

    public MainLogoutEncoder(T809Message message, T809Manager t809Manager) {
        super(message.getMsgHead(), t809Manager);
        this.mainLogout = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), MainLogout.class);
    }

    /**
     * 构建消息体
     */
    @Override
    public ByteBuf buildBody() {
        ByteBuf body = Unpooled.buffer();
        // Only the low 32 bits of the user ID are written, before the password.
        body.writeInt(mainLogout.getUserID());
        body.writeBytes(toFixedBytes(mainLogout.getPassword(), 8));
        return body;
    }
}
