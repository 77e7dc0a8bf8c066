/*
 * Base for encoders that turn a message body into a framed wire packet. Subclasses supply
 * buildBody. buildPacket optionally encrypts the body bytes and puts a header in front, built from
 * the shared msgHead and the platform parameters. frame appends a checksum, escapes reserved bytes
 * and wraps the result in 0x5b and 0x5d markers. writeHead stores the computed total length back
 * into msgHead, so every packet built changes that header object.
 */
package com.zw.protocol.t809.coder.encode;

import com.zw.domain.msg.t809.T809MsgHead;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.util.Checksum;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 编码器
 */
public abstract class MsgEncoder {

    private T809MsgHead msgHead;

    protected T809Manager t809Manager;

    public MsgEncoder(T809MsgHead msgHead, T809Manager t809Manager) {
        this.msgHead = msgHead;
        this.t809Manager = t809Manager;
    }

    /**
     * 写头信息
     */
    protected void writeHead(ByteBuf in, int bodySize, T809PlatformParam t809PlatformParam) {
        // 消息总长度：消息体 + 头部、校验码及首尾标识
        this.msgHead.setMsgLength(bodySize + 26);
        // The header written here takes 22 bytes with a 3-byte version: 4 length, 4 serial, 2 ID,
        // 4 center ID, 3 version, 1 encrypt flag and 4 key. Adding the 2-byte checksum and the two
        // markers gives 26, so a 10-byte body gives 36.
        in.writeInt(this.msgHead.getMsgLength());
        in.writeInt(this.msgHead.getMsgSN());
        in.writeShort(this.msgHead.getMsgID());
        in.writeInt(t809PlatformParam.getCenterId());
        String versionsStr = t809PlatformParam.getVersionFlag();
        String[] versions = versionsStr.split("\\.");
        // A version string like "1.2.15" splits into three parts, written as bytes 1, 2 and 15.
        // Any other shape falls back to the header's own version bytes, and a non-numeric part
        // makes parseInt throw.
        if(versions.length == 3){
            for (String str : versions){
                in.writeByte(Integer.parseInt(str));
            }
        }else {
            in.writeBytes(this.msgHead.getVersionFlag());
        }
        in.writeByte(this.msgHead.getEncryptFlag());
        in.writeInt(this.msgHead.getEncryptKey().intValue());
    }

    /**
     * 构建数据包
     *
     * @param body 体
     */
    public ByteBuf buildPacket(byte[] body, T809PlatformParam t809PlatformParam) {
        // Encryption changes the given array in place and keeps its length, so the header length
        // computed afterwards matches the encrypted body. A null body yields a header-only packet
        // with a body size of 0.
        if (null != body && this.msgHead.getEncryptFlag() == 1) {
            // 加密
            body = encrypt(this.msgHead.getEncryptKey().longValue(), body, body.length, t809PlatformParam);
        }

        ByteBuf buff = Unpooled.buffer();
        if (null != body) {
            writeHead(buff, body.length, t809PlatformParam);
            buff.writeBytes(body);
        } else {
            writeHead(buff, 0, t809PlatformParam);
        }
        return buff;
    }

    /**
     * 构建消息体
     */
    public abstract ByteBuf buildBody();


    /**
     * 帧
     */
    public ByteBuf frame(ByteBuf in) {
        ByteBuf buf = Unpooled.buffer(1024);

        byte[] bytes = new byte[in.readableBytes()];

        // This consumes all readable bytes of the input.
        in.readBytes(bytes);

        bytes = checksumEscape(bytes);

        // 头标识
        buf.writeByte(0x5b);
        buf.writeBytes(bytes);
        // 尾标识
        buf.writeByte(0x5d);

        return buf;
    }

    /**
     * 添加校验码和转义
     */
    protected byte[] checksumEscape(byte[] bytes) {
        ByteBuf buf = Unpooled.buffer(1024);
        buf.writeBytes(bytes);

        // The checksum is taken over the unescaped bytes and appended before escaping, so its own
        // two bytes get escaped as well.
        int checkCode = Checksum.calculate(bytes);
        // 写入校验码
        buf.writeShort(checkCode);

        return escape(buf);
    }

    /**
     * 转义
     */
    private static byte[] escape(ByteBuf in) {
        int len = in.readableBytes();
        ByteBuf buff = Unpooled.buffer(in.readableBytes());

        byte b = 0;

        // Each reserved byte becomes a two-byte pair, so 0x5b and 0x5d appear only as frame
        // markers; for example, 0x5b becomes 0x5a 0x01. The output can grow to twice the input
        // length.
        for (int i = 0; i < len; i++) {
            b = in.readByte();
            switch (b) {
                case 0x5a:
                    buff.writeByte(0x5a);
                    buff.writeByte(0x02);
                    break;
                case 0x5b:
                    buff.writeByte(0x5a);
                    buff.writeByte(0x01);
                    break;
                case 0x5d:
                    buff.writeByte(0x5e);
                    buff.writeByte(0x01);
                    break;
                case 0x5e:
                    buff.writeByte(0x5e);
                    buff.writeByte(0x02);
                    break;
                default:
                    buff.writeByte(b);
                    break;
            }
        }
        // 释放
        in.release();

        byte[] result = new byte[buff.readableBytes()];
        buff.readBytes(result);

        // 释放
        buff.release();
        // 返回转义后的字节数组
        return result;
    }

    /**
     * 加密
     *
     * @param key    密钥
     * @param buffer 要加密的数据
     * @param size   长度
     * @return 字节
     */
    private byte[] encrypt(long key, byte[] buffer, int size, T809PlatformParam t809PlatformParam) {
        int idx = 0;
        if (key == 0) {
            key = 0x01;
        }
        // For each byte, the key advances as Ia * (key % M) + Ic and is cut to 32 bits. The byte
        // is then XORed with bits 20 to 27 of the new key. A zero key is replaced by 1 before this
        // starts.
        while (idx < size) {
            key = t809PlatformParam.getIa() * (key % t809PlatformParam.getM()) + t809PlatformParam.getIc();
            key = key & 0xFFFFFFFFL;
            buffer[idx++] ^= 0xff & (key >> 20);
        }
        return buffer;
    }
}
