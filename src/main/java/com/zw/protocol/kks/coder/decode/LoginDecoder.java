/*
 * Reads a login body: an 8-byte BCD device number, trimmed, then optionally identification and
 * time zone.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.DeCoder;
import com.zw.domain.msg.kks.KKSLogin;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class LoginDecoder extends DeCoder {

    public KKSLogin decodeLogin(ByteBuf in) {
        KKSLogin login = new KKSLogin();
        login.setDeviceNumber(TimeUtil.readBcdString(in, 8).trim());
        // Six is the two 2-byte fields plus the serial number read afterwards.
        if (in.readableBytes() >= 6) {
            login.setIdentification(TimeUtil.readTwoBytes(in));
            login.setTimeZone(TimeUtil.readTwoBytes(in));
        }
        return login;
    }
}
