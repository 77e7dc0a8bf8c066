/*
 * Cuts frames out of a TCP byte stream. Incoming bytes build up in a private buffer, and a scan
 * finds the next start marker. A '*' marker yields a frame ending at '#'. 'X', 'Y', 'Z' or '$'
 * yields a fixed 32-byte frame. Each frame goes to the subclass's decodeMessage, then the unread
 * rest is copied into a fresh buffer. Since this buffer is instance state, one instance serves one
 * channel.
 */
package com.zw.protocol.th.factory;

import com.zw.domain.msg.th.THMsg;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 结束标识符 #
 *
 */
public abstract class ThFrameDecoder extends ByteToMessageDecoder {
    private ByteBuf buffer = Unpooled.buffer();
    private Logger log = LoggerFactory.getLogger(ThFrameDecoder.class);

    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        // Drains all of in into the private buffer, so the base class's own cumulation is left
        // empty.
        buffer.writeBytes(in);
        log.debug("ThCheckDecoder:" + ByteBufHexUtil.toHexString(buffer));
        // Even '#'-terminated frames wait until 32 bytes have built up.
        while (buffer.readableBytes() >= 32) {
            char headTag = findHeadTag(buffer);
            // findHeadTag has consumed every byte without finding a marker, so the scanned bytes
            // are skipped.
            if (headTag == 0) {
                return;
            }
            ByteBuf deCodeBuf = null;

            switch (headTag) {
                case 'X':
                case 'Z':
                case '$':
                case 'Y':
                    deCodeBuf = getGpsBuffer();
                    break;
                case '*':
                    deCodeBuf = getV1Buffer();
                    break;
            }
            Object obj = null;
            if (deCodeBuf != null) {
                obj = decodeMessage(deCodeBuf, ctx);
            }

            // slice() covers only the unread bytes, so this copy drops everything already
            // consumed. When a frame was incomplete, the helper has moved the reader index back to
            // its marker, so the partial frame survives.
            ByteBuf buff = buffer.slice().copy();
            buffer.release();
            buffer = buff;
            // A null result stops the loop until more data arrives.
            if (obj == null) {
                break;
            } else {
                out.add(obj);
            }
        }

        // More than 300 unread bytes after the loop are treated as junk and dropped.
        if (buffer.readableBytes() > 300) {
            buffer.clear();
            log.debug("TH接收单条数据超过最大值，疑为垃圾数据，抛弃此部分数据！");
        }

    }

    private ByteBuf getV1Buffer() {
        // The marker byte was already read, so stepping back one byte points at it.
        int pos = buffer.readerIndex() - 1;
        int tailIndex = findTailIndex(buffer);
        // The index is reset before the null check, so an unterminated frame stays in the buffer.
        // Example: marker at 10 and '#' at 40 give tailIndex 41 and a 31-byte frame.
        buffer.readerIndex(pos);
        if (tailIndex == -1) {
            return null;
        }
        ByteBuf buf1 = Unpooled.buffer();
        byte[] bytes = new byte[tailIndex - pos];
        buffer.readBytes(bytes);
        buf1.writeBytes(bytes);
        return buf1;
    }

    protected abstract THMsg decodeMessage(ByteBuf buffer, ChannelHandlerContext ctx) throws Exception;

    /**
     * Consumes bytes up to and including the first marker; returns 0 if none is found.
     */
    private char findHeadTag(ByteBuf in) {
        while (in.readableBytes() > 0) {
            char headTag = (char) in.readByte();
            if (headTag == '*' || headTag == '$' || headTag == 'X'
                    || headTag == 'Y' || headTag == 'Z'
            ) {
                return headTag;
            }
        }
        return 0;
    }

    /**
     * Returns the index just past the '#', so the frame includes the terminator.
     */
    private int findTailIndex(ByteBuf in) {
        while (in.readableBytes() > 0) {
            char headTag = (char) in.readByte();
            if (headTag == '#') {
                return in.readerIndex();
            }
        }
        return -1;
    }

    public ByteBuf getGpsBuffer() {
        // Steps back to the marker, so the 32-byte frame starts with it.
        int pos = buffer.readerIndex() - 1;
        buffer.readerIndex(pos);

        if (buffer.readableBytes() < 32) {
            return null;
        }
        ByteBuf buf1 = Unpooled.buffer();
        byte[] bytes = new byte[32];
        buffer.readBytes(bytes);
        buf1.writeBytes(bytes);
        return buf1;
    }
}
