/*
 * Encodes a device control body: one command-word byte, then an optional parameter string
 * converted by TimeUtil.toBytes with the inherited protocolVersions.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.DeviceController;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnDeviceController extends T808EnCodeBody {

    private DeviceController deviceController;

    public EnDeviceController(DeviceController deviceController) {
        this.deviceController = deviceController;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(deviceController.getCw());
        // With no parameter the body is just the command-word byte; no length field or terminator
        // is added here.
        if (deviceController.getParam() != null) {
            body.writeBytes(TimeUtil.toBytes(deviceController.getParam(), protocolVersions));
        }
        return body;
    }

}
