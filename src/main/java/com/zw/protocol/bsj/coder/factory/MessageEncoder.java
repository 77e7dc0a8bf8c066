/*
 * Builds an outgoing frame in one buffer: 0x2929 header, message ID, length field, SIM IP when the
 * message has one, a body chosen by ID, XOR checksum and 0x0D trailer. The length field counts
 * every byte after it, which matches the check in MessageDecoder. The returned buffer has its
 * reader index at 0.
 */
package com.zw.protocol.bsj.coder.factory;

import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.bsj.coder.encoder.CommandD7Encoder;
import com.zw.protocol.bsj.coder.encoder.EmptyEncoder;
import com.zw.protocol.bsj.coder.encoder.IntervalCountEncoder;
import com.zw.protocol.bsj.coder.encoder.SignallingEncoder;
import com.zw.protocol.bsj.coder.encoder.TextEncoder;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * @Description: BSJ编码
 **/
public class MessageEncoder {
    private Logger log = LoggerFactory.getLogger(MessageEncoder.class);

    public ByteBuf encode(BSJMessage message) {

        ByteBuf buff = Unpooled.buffer();
        buff.writeShort(0x2929);    // 包头的唯一校验标志：固定长度1-2字节 十进制10537 十六进制0X2929
        int msgID = message.getMsgID();
        buff.writeByte(msgID);      // 消息ID 固定长度1字节
        byte[] body = null;
        // An ID not listed here leaves body null, and that frame is built the same way as one with
        // an empty body.
        switch (msgID) {
            case 0x21: // 信令消息
                body = new SignallingEncoder(message).toBytes();
                break;
            case 0x32:
                body = new EmptyEncoder(message).toBytes();
                break;
            case 0x3A: // 下发文本消息
                body = new TextEncoder(message).toBytes();
                break;

            case 0x7B:
                body = new IntervalCountEncoder(message).toBytes();
                break;

            case 0xD7:
                body = new CommandD7Encoder(message).toBytes();
                break;
        }
        if (body != null) {
            if (message.getSimIp() != null) {
                // 6 = 4 SIM IP + 1 checksum + 1 trailer, so a 3-byte signalling body gives 9.
                buff.writeShort(body.length + 6);       // 消息总长度 固定长度2字节 加上simip的4字节
                buff.writeInt(message.getSimIpAddress());    //Simip
                buff.writeBytes(body);         //包内数据
            } else {
                // 2 = checksum + trailer.
                buff.writeShort(body.length + 2);       // 消息总长度 固定长度2字节
                buff.writeBytes(body);         //包内数据
            }

        } else {
            if (message.getSimIp() != null) {
                buff.writeShort(6);       // 消息总长度 固定长度2字节
                buff.writeInt(message.getSimIpAddress()); //Simip
            } else {

                buff.writeShort(2);       // 消息总长度 固定长度2字节

            }
        }
        // checksum reads from index 0, so it covers the header through the body. It then rewinds
        // the reader so the caller sees the whole frame.
        buff.writeByte(checksum(buff));  //校验和 消息校验 固定长度1字节
        buff.writeByte(0x0D);  //包尾
        String txt = ByteBufHexUtil.toHexString(buff);
        boolean socketFlag = WebSocketManager.getInstance().checkDevice(message.getSimIp(), null, null);
        if (socketFlag) {
            WebSocketManager.getInstance().sendMsgToSocket("BSJ-Decode: ", txt);
        }
        log.info("BSJ EnCode:" + txt);
        return buff;
    }

    /**
     * XOR of every readable byte. For example, the two 0x29 header bytes cancel to 0, so the
     * header never changes the result.
     */
    private int checksum(ByteBuf buf) {
        int b1 = buf.readByte() & 0xff;
        while (buf.readableBytes() > 0) {
            int b2 = buf.readByte() & 0xff;
            b1 = b1 ^ b2;
        }
        buf.readerIndex(0);
        return b1;
    }
}
