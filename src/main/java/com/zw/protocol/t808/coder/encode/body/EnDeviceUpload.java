/*
 * Lays out an upload body in a fixed order: type byte, producer ID bytes, a one-byte-prefixed
 * version string, a four-byte data length, then the raw data.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.domain.msg.t808.body.DeviceUpload;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class EnDeviceUpload extends T808EnCodeBody {

    private DeviceUpload deviceUpload;

    public EnDeviceUpload(DeviceUpload deviceUpload) {
        this.deviceUpload = deviceUpload;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(this.deviceUpload.getType());
        body.writeBytes(this.deviceUpload.getProducerID().getBytes());
        byte[] bytes = TimeUtil.toBytes(this.deviceUpload.getVersion(), protocolVersions);
        // The prefix is the converted byte count, not the string length.
        body.writeByte(bytes.length);
        body.writeBytes(bytes);
        // The data length comes from the object, not from measuring getData().
        body.writeInt(this.deviceUpload.getDataLen());
        body.writeBytes(this.deviceUpload.getData());
        return body;
    }

}
