/*
 * Builds a terminal registration body in a new Netty buffer. It writes two 16-bit region codes,
 * three fixed-width text fields, a one-byte plate colour, and then the plate text.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.Register;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnRegister extends T808EnCodeBody {

    /**
     * Stored by reference, so getBuf reads the message's current values on every call.
     */
    private Register register;

    public EnRegister(Register register){
        this.register = register;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf =  Unpooled.buffer();
        buf.writeShort(register.getProvinceId());
        buf.writeShort(register.getCityId());
        // The widths 5, 20 and 7 go to toFixedBytes, so the input text length does not set these
        // field sizes.
        buf.writeBytes(TimeUtil.toFixedBytes(register.getVenderName(),5));
        buf.writeBytes(TimeUtil.toFixedBytes(register.getDeviceType(),20));
        buf.writeBytes(TimeUtil.toFixedBytes(register.getDeviceImei(),7));
        buf.writeByte(register.getPlateColor());
        //车牌号
        buf.writeBytes(TimeUtil.toBytes(register.getPlateLicense(),2013));

        // The plate text is the last field and has no length prefix, so its end is the end of the
        // body.
        return buf;
    }
}
