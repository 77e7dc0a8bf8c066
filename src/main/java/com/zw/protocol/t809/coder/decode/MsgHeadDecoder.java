/*
 * Decodes the fixed 22-byte 809 message header in the constructor, reading from the buffer's
 * current position. It also records whether the declared length matches the bytes still left.
 */
package com.zw.protocol.t809.coder.decode;

import com.zw.domain.msg.t809.T809MsgHead;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 809消息头解码
 *
 */
public class MsgHeadDecoder {

    private T809MsgHead msgHead =  new T809MsgHead();

    private boolean lengthValid;//消息长度校验是否通过

    public T809MsgHead getMsgHead() {
        return msgHead;
    }

    public MsgHeadDecoder(ByteBuf in){

        // intValue() turns an unsigned 32-bit value above Integer.MAX_VALUE into a negative
        // number.
        msgHead.setMsgLength(TimeUtil.readUnsignedInt(in).intValue());
        msgHead.setMsgSN(TimeUtil.readUnsignedInt(in).intValue());
        msgHead.setMsgID(TimeUtil.readUnsignedShort(in));
        msgHead.setMsgGNSSCenterId(TimeUtil.readUnsignedInt(in).intValue());
        byte[] versionFlag = new byte[3];
        in.readBytes(versionFlag);
        msgHead.setVersionFlag(versionFlag);
        msgHead.setEncryptFlag(TimeUtil.readUnsignedByte(in));
        msgHead.setEncryptKey(TimeUtil.readUnsignedInt(in));

        // The declared length must equal the bytes left plus 23. For example, 50 declared with 27
        // left passes, and 28 left fails.
        lengthValid = msgHead.getMsgLength() - in.readableBytes() - 23 == 0;
    }

    public boolean isLengthValid() {
        return lengthValid;
    }
}
