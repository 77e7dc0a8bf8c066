/*
 * Parses a message header from an unescaped frame whose reader index sits on the start flag,
 * leaving the index at the body. Construction reads the header fields in order, then records
 * whether the remaining length matches the declared body size.
 */
package com.zw.protocol.t808.coder.decode;

import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeCodeHead extends T808MsgHead {

    private boolean bodyLengthValid;

    //首部
    public DeCodeHead(ByteBuf in) {
        int msgProperty;
        in.readByte();

        this.msgID = TimeUtil.readWord(in);
        msgProperty = TimeUtil.readWord(in);

        String msgBinProp = Integer.toBinaryString(msgProperty);

        this.bodySize = msgProperty;
        // Below 0x400 no bits lie above the length field, so the whole value is the length and
        // encrypt and subPackage keep their defaults; for 0x202D the length is 0x2D, encrypt 0 and
        // subPackage 1.
        if (msgBinProp.length() > 10) {
            this.bodySize = msgProperty & 0x03FF;
            //加密方式
            this.encrypt = (msgProperty & 0x1c00) >> 10;
            //是否分包
            this.subPackage = (msgProperty & 0x2000) == 0 ? 0 : 1;
        }
        // Parsing to a Long drops leading zeros of the BCD number.
        this.mobile = Long.valueOf(TimeUtil.readBcd(in, 6)).toString();

        this.msgSN = TimeUtil.readWord(in);

        //	分包有的话，读取数据
        if (this.subPackage != 0) {
            this.packageSum = TimeUtil.readWord(in);
            this.packageNO = TimeUtil.readWord(in);
        }

        //优化，直接查看bodySize，看看实际报文长度
        int size = in.readableBytes();
        //去掉校验和结束标
        size -= 2;
        // A mismatch still leaves the header parsed; callers must check isBodyLengthValid.
        bodyLengthValid = this.bodySize == size;
    }

    public boolean isBodyLengthValid() {
        return bodyLengthValid;
    }
}
