/*
 * Encodes any outbound object through its toString(). The text is encoded as GBK and prefixed with
 * a 4-byte big-endian length. The frame is logged as hex and mirrored to WebSocket monitoring when
 * the channel's device is watched.
 */
package com.zw.protocol.th.factory;

import com.zw.domain.device.other.ProtocolDevice;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThMessageEncoder extends MessageToByteEncoder<Object> {

    private Logger logger = LoggerFactory.getLogger(ThMessageEncoder.class);

    private DeviceManager deviceManager;


    public ThMessageEncoder(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {
        // Any message type is accepted; only its string form is sent.
        out.writeBytes(buildBytes(msg.toString(), ctx));
    }

    private byte[] buildBytes(String msg, ChannelHandlerContext ctx) {

        // 获取最终要发送的字符串的bytes数组
        byte[] bytes = msg.getBytes(Charset.forName("GBK"));

        ByteBuf buf = Unpooled.buffer(1024);
        // The prefix counts encoded bytes. Example: "AB" becomes 00 00 00 02 41 42.
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        byte[] result = new byte[buf.readableBytes()];
        buf.readBytes(result);

        ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
        String txt = ByteBufHexUtil.toHexString(buf);
        // Only the device number is checked here, while decoding also passes SIM card and monitor
        // name.
        if (device != null && WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(), null, null)) {
            WebSocketManager.getInstance().sendMsgToSocket("TH-Encode: ", txt);
        }
        logger.info("TH-Encode: " + txt);
        return result;

    }
}
