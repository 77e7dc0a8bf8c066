/*
 * Turns a ParameterSet into a T6 command frame for the terminal: user code, message serial and
 * command text in brackets, then a CRC of that bracketed text, then CRLF.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.ParameterSet;
import com.zw.protocol.bd.coder.util.CrcUtil;
import com.zw.protocol.service.bd.BdMsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class ParameterSetEncoder implements BdMsgEncoder {

    @Override
    public ByteBuf encode(BDMsgBody body) {
        ParameterSet set = (ParameterSet) body;
        // Zero-padded to four hex digits and uppercased, so serial 26 becomes "001A".
        String msgSn = String.format("%04x", set.getMsgSn()).toUpperCase();
        // 帧内容（不含校验码）
        String tmsg = "[T6," + set.getUserCode() + "," + msgSn
                + "," + set.getCommandIssued() + "]";

        ByteBuf buff = PooledByteBufAllocator.DEFAULT.buffer();
        // The checksum covers only the bracketed text, not the trailing CRLF.
        String CRCNowStr = String.format("%04x", CrcUtil.calculate(tmsg.getBytes())).toUpperCase();
        String msg = tmsg + CRCNowStr + "\r\n";
        // 写入消息
        buff.writeBytes((msg).getBytes());
        return buff;

    }
}
