/*
 * Reassembles frames from a TCP byte stream and hands each checked frame body to a subclass. Each
 * decode call appends all received bytes to a private accumulation buffer. It then loops:
 * findHeadTag locates a 78 78 or 79 79 start marker, findTailTag locates the frame end,
 * checkValidity verifies two checksum bytes, and parseMessage turns the unwrapped body into a
 * message. findHeadTag must run before findTailTag because it sets lenType, which selects a one-
 * or two-byte length field and is also passed to parseMessage.
 */
package com.zw.protocol.kks.coder.factory;

import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.Checksum;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.text.ParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KksFrameDecoder extends ByteToMessageDecoder {

    /**
     * Below this many buffered bytes the loop stops, and the leftover bytes stay in buffer until
     * the next call.
     */
    private static final int MIN_READABLE_LEN = 10;

    /**
     * Holds bytes across decode calls for this decoder instance. After each frame, or when a
     * marker is missing, it is replaced by a compact copy of its unread bytes.
     */
    private ByteBuf buffer = Unpooled.buffer();

    private int headTagIndex = 0;

    private int tailTagIndex = 0;

    private Logger log = LoggerFactory.getLogger(KksFrameDecoder.class);

    /**
     * Set to 1 after a 78 78 marker (one-byte length field) and to 2 after a 79 79 marker
     * (two-byte length field).
     */
    private Integer lenType;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

        buffer.writeBytes(in);

        log.debug("KKSTotalDecoder:" + ByteBufHexUtil.toHexString(buffer));

        //数据包长度达到最小长度才解析
        while (buffer.readableBytes() >= MIN_READABLE_LEN) {
        	// 按照顺序查找开始、结束标识符的位置,-1表示未找到
        	headTagIndex = findHeadTag(buffer);
        	tailTagIndex = headTagIndex == -1 ? -1 : findTailTag(buffer);
        	// 找不到开始标识字节，则跳出循环, 等待后续数据
        	if (headTagIndex == -1) {
        		log.debug("[" + ctx.channel().remoteAddress() + "]KKS 查找不到开始标识符，此条消息作废");
        		// findHeadTag scans until fewer than two bytes remain, so at most one byte is kept
        		// here, in case it is the first half of a marker.
        		ByteBuf buff = buffer.slice().copy();
        		buffer.release();
        		buffer = buff;
        		return;
        	}
        	// 去除开始标识符之前的数据
            buffer.readerIndex(headTagIndex);
        	// 找不到结束标识字节，则跳出循环, 等待后续数据
        	if (tailTagIndex == -1) {
        		log.debug("[" + ctx.channel().remoteAddress() + "]KKS 查找不到结束标识符，此条消息作废");
        		// The reader index was moved back to the start marker, so the kept copy still
        		// begins with the marker and the whole frame is searched again when more bytes
        		// arrive.
        		ByteBuf buff = buffer.slice().copy();
        		buffer.release();
        		buffer = buff;
        		return;
        	}
        	// 返回数据
            byte[] bytes = new byte[tailTagIndex - headTagIndex];
            // Reads the whole frame, from the marker up to and including 0D 0A, which leaves the
            // reader index at the start of the next frame.
            buffer.readBytes(bytes);
            // 校验数据
            ByteBuf deCodeBuf = checkValidity(bytes);
            Object obj = null;
            if (deCodeBuf != null) {
                log.info("[" + ctx.channel().remoteAddress() + "]KKS Decode: " + ByteBufHexUtil.getHexBytes(bytes));
                //解析报文
                obj = parseMessage(deCodeBuf, ctx, lenType);
            }
            // A frame that fails the checksum, or that parseMessage maps to null, is dropped, and
            // the loop moves on to the following bytes.
            if (obj != null) {
                out.add(obj);
            }
            //丢弃已被解析的指令, 混合进下一条数据
            ByteBuf buff = buffer.slice().copy();
            buffer.release();
            buffer = buff;
        }
    }

    //校验数据是否有效, 有效返回解码后的数据
    private ByteBuf checkValidity(byte[] bytes) {
        int len = bytes.length;
        //至少包含两位起始位、两位校验位以及末尾0D 0A
        if (len < 6) {
            return null;
        }
        byte[] checkBytes = new byte[len - 6];
        System.arraycopy(bytes, 2, checkBytes, 0, checkBytes.length);
        //倒数第4、3位是校验位
        int check = ((bytes[len - 4] & 0xFF) << 8) | (bytes[len - 3] & 0xFF);
        if (Checksum.compute(checkBytes) == check) {
            //如果通过了校验则去掉前两位起始位、两位校验位以及末尾0D 0A
            ByteBuf buf = Unpooled.buffer(checkBytes.length);
            buf.writeBytes(checkBytes);
            return buf;
        }
        return null;
    }

    protected abstract Object parseMessage(ByteBuf deCodeBuf, ChannelHandlerContext ctx, Integer lenType) throws ParseException;

    /**
     * Advances the reader index one byte at a time until a marker pair is found. On success the
     * reader index sits just after the marker; on failure at most one byte is left readable.
     */
    private int findHeadTag(ByteBuf in) {
        //只包含xx或yy开头就从此位置重新解析
        while (in.readableBytes() > 1) {
    		int index = in.readerIndex();
    		byte first = in.getByte(index);
    		byte second = in.getByte(index + 1);
    		if (first == 0x78 && second == 0x78) {
    			lenType = 1;
    			in.skipBytes(2);
    			return index;
    		}else if (first == 0x79 && second == 0x79) {
    			lenType = 2;
    			in.skipBytes(2);
    			return index;
    		}
    		in.skipBytes(1);
    	}
    	return -1;
    }

    private int findTailTag(ByteBuf in) {
        // The length field places the tail, so a CRC or payload holding 0D 0A does not cut the
        // frame; the first 0D 0A is looked for only when the tail is not where the length says.
        int lenBytes = lenType == 1 ? 1 : 2;
        if (in.readableBytes() < lenBytes) {
            return -1;
        }
        // Example: with the reader index r just after 78 78 and a length byte of 5, end = r + 1 +
        // 5 + 2 = r + 8, which is ten bytes from the marker; the final +2 covers the 0D 0A.
        int end = in.readerIndex() + lenBytes + (lenType == 1 ? in.getUnsignedByte(in.readerIndex()) : in.getUnsignedShort(in.readerIndex())) + 2;
        if (end > in.writerIndex()) {
            return -1;
        }
        if (in.getByte(end - 2) == 0x0D && in.getByte(end - 1) == 0x0A) {
            in.readerIndex(end);
            return end;
        }
        // Fallback scan: starts just after the marker, finds the first 0D 0A and returns the index
        // that follows it.
        while (in.readableBytes() > 1) {
    		int index = in.readerIndex();
    		if (in.getByte(index) == 0x0D && in.getByte(index + 1) == 0x0A) {
    			in.skipBytes(2);
    			return in.readerIndex();
    		}
    		in.skipBytes(1);
    	}
    	return -1;
    }
}
