/*
 * Encodes a branch-link close notice whose body is a single reason-code byte. The byte comes from
 * a BranchClose rebuilt from the message body by a JSON round trip, so property names must match.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.BranchClose;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class BranchCloseEncoder extends MsgEncoder {

    private BranchClose branchClose;

    public BranchCloseEncoder(T809Message message, T809Manager t809Manager) {
        super(message.getMsgHead(), t809Manager);
        this.branchClose = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), BranchClose.class);
    }

    @Override
    public ByteBuf buildBody() {
        ByteBuf body = Unpooled.buffer();

        // writeByte keeps only the low 8 bits of the code.
        body.writeByte(branchClose.getReasonCode());

        return body;
    }
}
