/*
 * Encodes a branch-link connection acknowledgement as one result byte. The message body becomes a
 * BranchConnectionAck by serializing it to JSON and parsing it back, so property names must match.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.BranchConnectionAck;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class BranchConnectionAckEncoder extends MsgEncoder {

    private BranchConnectionAck branchConnectionAck;

    public BranchConnectionAckEncoder(T809Message message, T809Manager t809Manager) {
        super(message.getMsgHead(), t809Manager);
        this.branchConnectionAck = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), BranchConnectionAck.class);
    }

    @Override
    public ByteBuf buildBody() {
        ByteBuf body = Unpooled.buffer();

        // Only the low 8 bits of the result are written.
        body.writeByte(branchConnectionAck.getResult());

        return body;
    }
}
