/*
 * Encodes the main-link login request body from a T809Login, obtained by a JSON round trip of the
 * message body. The fields are a 4-byte user ID, the password at width 8, the downlink IP at width
 * 32 and a 2-byte port, written in that wire order.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.T809Login;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import static com.zw.protocol.util.TimeUtil.toFixedBytes;

/**
 * 主链路登录请求消息体编码
 */
public class T809LoginEncoder extends MsgEncoder {

    private T809Login t809Login;

    public T809LoginEncoder(T809Message message, T809Manager t809Manager) {
        super(message.getMsgHead(), t809Manager);
        this.t809Login = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), T809Login.class);
    }

    /**
     * 构建消息体
     */
    @Override
    public ByteBuf buildBody() {
        ByteBuf body = Unpooled.buffer();

        body.writeInt(t809Login.getUserID());
        body.writeBytes(toFixedBytes(t809Login.getPassword(), 8));
        // 下级平台IP
        body.writeBytes(toFixedBytes(t809Login.getDownLinkIp(), 32));
        // 下级平台端口，2字节
        body.writeShort(t809Login.getDownLinkPort());

        return body;
    }
}
