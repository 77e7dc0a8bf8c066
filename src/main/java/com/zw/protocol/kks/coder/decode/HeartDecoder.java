/*
 * Reads a heartbeat body in wire order: one byte each for device status, voltage and signal, then
 * two bytes of language.
 */
package com.zw.protocol.kks.coder.decode;

import com.zw.common.DeCoder;
import com.zw.domain.msg.kks.KKSHeart;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class HeartDecoder extends DeCoder {

    public KKSHeart decodeHeart(ByteBuf in){
        KKSHeart heart = new KKSHeart();
        heart.setDeviceStatus(TimeUtil.readOneByte(in));
        heart.setVoltage(TimeUtil.readOneByte(in));
        heart.setSignal(TimeUtil.readOneByte(in));
        heart.setLanguage(TimeUtil.readTwoBytes(in));
        return heart;
    }

}
