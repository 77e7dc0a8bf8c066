/*
 * Encodes a three-byte signalling body from a JSON message body. The constructor reads
 * signallingId and subSignallingId from the JSON and copies the decoded message's checksum.
 * toBytes then writes the checksum, the signalling ID and the sub-ID, one byte each.
 */
package com.zw.protocol.bsj.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.protocol.util.AbstractBsjMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description 信令消息
 **/
public class SignallingEncoder extends AbstractBsjMessage {
    public SignallingEncoder(BSJMessage msg) {
        super(msg);
        JSONObject json = (JSONObject) msg.getMsgBody();
        // getInteger returns null for a missing key, and writeByte then throws
        // NullPointerException when it unboxes the value.
        this.signallingId = json.getInteger("signallingId");
        this.subSignallingId = json.getInteger("subSignallingId");
        msgCheck = msg.getMsgCheck();
    }

    public Integer signallingId;
    public Integer subSignallingId;

    @Override
    public byte[] toBytes() {
        ByteBuf buff = Unpooled.buffer();
        buff.writeByte(msgCheck);                //0
        buff.writeByte(signallingId);            //1
        buff.writeByte(subSignallingId);         //2
        byte[] array = new byte[buff.readableBytes()];
        buff.readBytes(array);
        return array;
    }
}
