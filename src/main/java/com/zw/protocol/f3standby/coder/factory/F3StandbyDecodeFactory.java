/*
 * Chooses the body decoder for an incoming standby-device message by its id: 0x0001 becomes a
 * general acknowledgement, 0x0200 a location report, and any other id an empty body.
 */
package com.zw.protocol.f3standby.coder.factory;

import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.f3standby.coder.decoder.body.LocationBodyDecoder;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.t808.coder.decode.body.DeDeviceGeAck;
import com.zw.protocol.t808.coder.decode.body.DeNobodyMsg;

import io.netty.buffer.ByteBuf;

/**
 * @Description :3GStandby消息解码
 */

public class F3StandbyDecodeFactory extends F3StandbyDecoder {

    public F3StandbyDecodeFactory(DeviceManager deviceManager, RegisterManager registerManager) {
        super(deviceManager, registerManager);
    }

    /**
     * @Description: 解码
     * @param msgID
     * @param in
     * @param bodySize
     * @return :com.zw.protocol.t808.coder.decode.DeCodeBody
     */
    @Override
    protected DeCodeBody decodeBody(int msgID, ByteBuf in, int bodySize) {

        DeCodeBody body = null;

        switch (msgID) {
            case 0x0001: //通用应答
                body = new DeDeviceGeAck(in);
                break;
            case 0x0200: //位置信息汇报
                // The location decoder expects an end position, so the body length is added to the
                // current reader index; for example, index 13 and a body of 40 give 53.
                int en = in.readerIndex() + bodySize;
                body = new LocationBodyDecoder(in, en);
                break;
            default://空包
                // Unknown ids get an empty body object, so this method does not return null for
                // any id.
                body = new DeNobodyMsg();
        }
        return body;
    }
}
