/*
 * Reassembles T809 frames from a TCP byte stream. Incoming bytes are appended to a private
 * accumulation buffer, and frames are located between '[' and ']' tags. Each frame is cut out,
 * unescaped and checked against its two-byte checksum, then passed to the subclass's
 * decodeMessage, whose non-null results are emitted downstream. Leftover bytes are copied into a
 * fresh buffer after each pass, so the buffer and the two tag indexes are per-channel state.
 * Subclasses also get the decrypt routine for encrypted bodies.
 */
package com.zw.protocol.t809.coder.factory;

import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.protocol.util.Checksum;
import com.zw.protocol.util.MessageBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public abstract class T809FrameDecoder extends ByteToMessageDecoder {

    /**
     * 读写缓存
     */
    private ByteBuf buffer = Unpooled.buffer();
    /**
     * Absolute indexes in buffer: headTagIndex is where the frame starts, tailTagIndex is one past
     * its ']' tag.
     */
    private int headTagIndex = 0;

    private int tailTagIndex = 0;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in,
                          List<Object> out) throws Exception {
        // The input is fully drained into the accumulation buffer; frames split across reads are
        // completed by later calls.
        this.buffer.writeBytes(in);
        /**
         * 粘包处理
         * 最小长度 26
         */
        while (this.buffer.readableBytes() >= 26) {
            // 查找包头标识开头位置
            this.headTagIndex = findHeadTag(this.buffer);
            // 查找包尾标识位置
            this.tailTagIndex = findTailTag(this.buffer);
            // 判断开始标识是否存在
            if (this.headTagIndex == -1) {
                // 不存在，移动指针到结尾标识位
                // 舍弃部分数据，重新初始化缓存
                ByteBuf buff = this.buffer.slice().copy();
                // No '[' in the remaining bytes: findHeadTag has read them all, so the copy is
                // empty and everything is discarded.
                this.buffer.release();
                this.buffer = buff;
                return;
            }
            // 指针移动到起始位置
            this.buffer.readerIndex(this.headTagIndex);
            //判断结尾位置是否存在
            if (this.tailTagIndex == -1) {
                // 不存在 指针移动到开始位置
                // 舍弃部分数据，重新初始化缓存
                ByteBuf buff = this.buffer.slice().copy();
                // No ']' yet: the reader index was reset to the head tag, so the copy keeps the
                // partial frame from its '[' onward and waits for more bytes.
                this.buffer.release();
                this.buffer = buff;
                return;
            }
            // 获取对端主机地址
            String address = MessageBuilder.getRemoteIp(ctx.channel());
            // 提取正确包 tailTagIndex - headTagIndex(包括结束标识)
            ByteBuf deCodeBuf = extractFrame(this.buffer, tailTagIndex - this.headTagIndex);
            Object obj = null;
            // A null frame means the checksum failed; it is skipped, but its bytes are already
            // consumed.
            if (deCodeBuf != null){
                obj = decodeMessage(deCodeBuf, address);
            }
            if (obj != null) {
                // 解码正常 继续遍历后续数据
                out.add(obj);
            }
            // Compacts the buffer to the bytes after the frame; the loop continues only while at
            // least 26 bytes remain, so a shorter tail waits for the next read.
            ByteBuf buff = this.buffer.slice().copy();
            this.buffer.release();
            this.buffer = buff;
        }
    }

    /**
     * 提取正确包
     *
     * @param in           输入对象
     * @param tailTagIndex 当前包的长度
     * @return 解码对象
     */
    private ByteBuf extractFrame(ByteBuf in, int tailTagIndex) {
        // 读取当前包的长度
        byte[] bytes = new byte[tailTagIndex];
        // Reads from the head tag's reader position up to and including ']'.
        in.readBytes(bytes);
        return unescapeFrame(bytes);
    }

    /**
     * 解密
     *
     * @param key 　密钥
     * @param bs  源数据缓存
     * @param n   长度
     */
    protected byte[] decrypt(long key, byte[] bs, int n, T809PlatformParam t809PlatformParam) {
        // A zero key is replaced by 1 before the keystream starts.
        if (0 == key) key = 1;
        for (int i = 0; i < n; ) {
            // Each byte advances the generator key = IA * (key mod M) + IC, truncated to 32 bits,
            // and XORs bits 20 to 27 of the new key into the byte; the same keystream both
            // encrypts and decrypts.
            key = (long) (t809PlatformParam.getIa() * (key % t809PlatformParam.getM()) + t809PlatformParam.getIc());
            key = key & 0xFFFFFFFFL;
            bs[i++] ^= (int) (key >> 20) & 0xff;
        }
        return bs;
    }

    /**
     * 数据反转义
     */
    private ByteBuf unescapeFrame(byte[] bytes) {
        // 开始标识和结束标识
        Byte headByte = '[';
        Byte tailByte = ']';
        ByteBuf buf = Unpooled.buffer();
        // The raw frame's first and last bytes are skipped and replaced by literal '[' and ']'
        // tags, so only the inner bytes are unescaped.
        int n = bytes.length - 1;
        buf.writeByte(headByte);
        for (int i = 1; i < n; i++) {
            switch (bytes[i]) {
                // 0x5A followed by 0x01 stands for '['; any other following byte yields 0x5A, and
                // the following byte is consumed either way.
                case 0x5A:
                    if (bytes[i + 1] == 0x01) {
                        buf.writeByte(headByte);
                    } else{
                        buf.writeByte(0x5A);
                    }
                    i++;
                    break;
                case 0x5E:
                    // Likewise 0x5E then 0x01 stands for ']', and 0x5E with any other follower
                    // yields 0x5E.
                    if (bytes[i + 1] == 0x01) {
                        buf.writeByte(tailByte);
                    } else{
                        buf.writeByte(0x5E);
                    }
                    i++;
                    break;
                default:
                    buf.writeByte(bytes[i]);
            }
        }
        buf.writeByte(tailByte);
        if (!verifyChecksum(buf)) {
            return null;
        }
        // Rewinds so decodeMessage sees the frame from its '[' tag.
        buf.readerIndex(0);
        return buf;
    }

    /**
     * 校验码验证
     *
     * @param in 输入源
     * @return 校验结果
     */
    private boolean verifyChecksum(ByteBuf in) {
        // Skips '['; fewer than three remaining bytes cannot hold the checksum and the tail tag.
        in.readByte();
        if (in.readableBytes() < 3) {
            return false;
        }
        // 检查内容 readableBytes-3 跳过校验码以及结束标识
        byte[] bytes = new byte[in.readableBytes() - 3];
        in.readBytes(bytes);
        // The big-endian 16-bit checksum just before ']' is compared with Checksum.compute over
        // everything between the tags.
        int checkCode = in.readShort() & 0xFFFF;
        return (checkCode == Checksum.compute(bytes));
    }

    /**
     * 信息解码
     *
     * @param in 输入内容
     * @param address 主机地址
     * @return 解码内容
     */
    protected abstract Object decodeMessage(ByteBuf in, String address);

    /**
     * 查看第一个和第二个字节是否为 0x5B5B
     *
     * @param in 输入内容
     * @return 标识符索引
     */
    private int findHeadTag(ByteBuf in) {
        // Scans from the current reader index; for '[' followed by another '[' it returns the
        // second one's index, for a lone '[' its own index, and -1 after consuming all bytes.
        while (in.readableBytes() > 0) {
            byte b = in.readByte();
            if (b == '[') {
                if (in.readableBytes() == 0 || in.readByte() == '[') {
                    return in.readerIndex() - 1;
                }
                return in.readerIndex() - 2;
            }
        }
        return -1;
    }

    /**
     * 查找结束标识符
     *
     * @param in 查找源数据
     * @return 标识符索引
     */
    private int findTailTag(ByteBuf in) {
        while (in.readableBytes() > 0) {
            byte b = in.readByte();
            if (b == ']') {
                // Continues from where findHeadTag stopped and returns the index just past the
                // first ']', or -1 once every byte is read.
                return in.readerIndex();
            }
        }
        return -1;
    }
}
