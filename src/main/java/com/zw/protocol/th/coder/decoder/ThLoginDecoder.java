/*
 * Turns a login message into a ThLogin: ThParseUtil splits the buffer into the stb string array
 * and the first thirteen entries are copied into the fields by position.
 */
package com.zw.protocol.th.coder.decoder;

import com.zw.common.DeCoder;
import com.zw.domain.msg.th.body.ThLogin;
import com.zw.protocol.th.coder.util.ThParseUtil;

import io.netty.buffer.ByteBuf;

public class ThLoginDecoder extends DeCoder {

    /**
     * Held per decoder instance, and stb is read right after parse, so the two must stay together.
     */
    ThParseUtil parser = new ThParseUtil();

    public ThLogin parseLogin(ByteBuf buf) {
        ThLogin device = new ThLogin();
        parser.parse(buf);
        // 需要下标0到12共13个字段
        if (parser.stb.length < 13) {
            return null;
        }
        device.setOem(parser.stb[0]);
        device.setImei(parser.stb[1]);
        device.setV1(parser.stb[2]);
        device.setGtm(parser.stb[3]);
        device.setS(parser.stb[4]);
        device.setLatitude(parser.stb[5]);
        device.setD(parser.stb[6]);
        device.setLongitude(parser.stb[7]);
        device.setG(parser.stb[8]);
        device.setSpeed(parser.stb[9]);
        device.setDirection(parser.stb[10]);
        device.setDate(parser.stb[11]);
        device.setVehicle_status(parser.stb[12]);
        return device;
    }

}
