/*
 * Static helpers for raw 809 frames in Netty ByteBufs: finding the 0x5B head and 0x5D tail bytes,
 * checking the 16-bit checksum and undoing byte escapes. An instance method applies the XOR stream
 * that decrypts a body. Every static reader advances the reader index of the buffer it gets, so a
 * caller that needs the bytes again must copy or mark the buffer first.
 */
package com.zw.protocol.t809.coder.decode;

import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.protocol.util.Checksum;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * <p>
 * 809协议帧的编解码
 */
public class FrameCodec {

    /**
     * 读取指定长度的字节，还原其中的转义字符(0x5A01->0x5B,0x5A02->0x5A,0x5E01->0x5D,0x5E02->0x5E)，然后返回整帧
     */
    public static ByteBuf readUnescapedTail(ByteBuf in, int tailTagIndex) {
        // tailTagIndex is a byte count from the current reader index, so the frame must start
        // there, as when the buffer begins at index 0 and the value comes from findTailTag.
        byte[] bytes = new byte[tailTagIndex];
        in.readBytes(bytes);
        return unescape(bytes);
    }

    // 对报文数据区域进行解密
    public byte[] scramble(long key, byte[] buffer, int size, T809PlatformParam t809PlatformParam) {
        // Each step advances a 32-bit linear congruential key from the platform's M, IA and IC
        // values and XORs bits 20 to 27 of the new key into the next byte. Only the first size
        // bytes change, in place. Running it again with the same key restores them.
        int idx = 0;
        if (key == 0) {
            key = 1;
        }
        while (idx < size) {
            key = (t809PlatformParam.getIa() * (key % t809PlatformParam.getM())) + t809PlatformParam.getIc();
            key &= 0xFFFFFFFFL;
            buffer[idx++] ^= ((key >> 20) & 0xFF);
        }
        return buffer;
    }

    // 将0x5A01替换成0x5B,0x5A02替换成0x5A,0x5E01替换成0x5D,0x5E02替换成0x5E,然后将数组包装到bytebuf里然后返回
    public static ByteBuf unescape(byte[] bytes) {
        ByteBuf buf = Unpooled.buffer();
        // The first and last bytes are never examined; '[' and ']' are written in their place.
        // Example: 5B 01 5A 01 02 5D gives 5B 01 5B 02 5D.
        final int n = bytes.length - 1;
        buf.writeByte('[');
        for (int i = 1; i < n; i++) {
            switch (bytes[i]) {
                case 0x5A:
                    // Any second byte other than 0x01 yields 0x5A, and the i++ below always skips
                    // the second byte.
                    if (bytes[i + 1] == 0x01) {
                        buf.writeByte('[');
                    } else {
                        buf.writeByte(0x5A);
                    }
                    i++;
                    break;
                case 0x5E:
                    if (bytes[i + 1] == 0x01) {
                        buf.writeByte(']');
                    } else {
                        buf.writeByte(0x5E);
                    }
                    i++;
                    break;
                default:
                    buf.writeByte(bytes[i]);
                    break;
            }
        }
        buf.writeByte(']');
        return buf;
    }

    /**
     * @descript 只读取校验位校验是否通过
     */
    public static boolean verifyCheckCode(ByteBuf in) {
        if (in.readableBytes() < 4) {
            return false;
        }
        in.readByte();// 跳过头唯一标识
        // The last three bytes are left out: two checksum bytes and one trailing byte that is
        // never read. Example: 10 readable bytes give 1 skipped, 6 summed, 2 read as the code and
        // 1 left.
        byte[] bytes = new byte[in.readableBytes() - 3];// 读取但不包括校验位
        in.readBytes(bytes);
        int checkCode = in.readShort() & 0xFFFF;// 读取校验位
        return checkCode == Checksum.calculate(bytes);
    }

    /**
     * @descript 读取校验位并返回校验位以及根据内容算出的校验位
     * @return 第一个索引是读取到的校验位,第二个的校验位是根据内容算出来的
     */
    public static int[] readCheckCodes(ByteBuf in) {
        if (in.readableBytes() < 4) {
            // -1 is outside the 0..65535 range of a read code, so callers can tell a frame too
            // short to hold a checksum.
            return new int[] {-1, Checksum.calculate(new byte[0])};
        }
        in.readByte();// 跳过头唯一标识
        byte[] bytes = new byte[in.readableBytes() - 3];// 读取但不包括校验位
        in.readBytes(bytes);
        int checkCode = in.readShort() & 0xFFFF;// 读取校验位
        int[] checkCodes = new int[2];
        checkCodes[0] = checkCode;
        checkCodes[1] = Checksum.calculate(bytes);
        return checkCodes;
    }

    /**
     * @descript 获取起始标识的索引
     */
    public static int findHeadTag(ByteBuf in) {
        // Consumes bytes while scanning. 5B 5B returns the second 5B's index, and 5B plus another
        // byte returns the first 5B's index. The byte after the 5B, if any, is consumed either way.
        while (in.readableBytes() > 0) {
            if (in.readByte() == 0x5B) {
                // A 5B that is the last readable byte returns its own index.
                if (in.readableBytes() == 0 || in.readByte() == 0x5B) {
                    return in.readerIndex() - 1;
                } else {
                    return in.readerIndex() - 2;
                }
            }
        }
        return -1;
    }

    /**
     * @descript 获取帧结束标识的索引
     */
    public static int findTailTag(ByteBuf in) {
        while (in.readableBytes() > 0) {
            if (in.readByte() == 0x5D) {
                // The index just past the 5D equals the frame length when the frame starts at
                // buffer index 0. -1 means the whole buffer was consumed without finding one.
                return in.readerIndex();
            }
        }
        return -1;
    }
}
