package com.zw.handle;

import com.zw.protocol.util.ProtocolConstants;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Link to the video service. The service's channel is the one that last sent a video downlink;
 * device video frames go back to it in the downlink's framing: 4-byte length, 16-byte device
 * number, then the raw frame.
 */
public class RuiMingVideoManager {

    private static final Logger log = LoggerFactory.getLogger(RuiMingVideoManager.class);

    private static final RuiMingVideoManager manager = new RuiMingVideoManager();

    private volatile Channel channel;

    private RuiMingVideoManager() {
    }

    public static RuiMingVideoManager getInstance() {
        return manager;
    }

    public void changeChannel(Channel channel) {
        this.channel = channel;
    }

    public void sendMsg(byte[] original, String deviceNumber) {
        Channel current = channel;
        if (current == null || !current.isActive()) {
            log.debug("视频服务未连接，丢弃设备[" + deviceNumber + "]视频数据");
            return;
        }
        byte[] number = new byte[16];
        byte[] src = deviceNumber.getBytes(ProtocolConstants.GBK_CHARSET);
        System.arraycopy(src, 0, number, 0, Math.min(src.length, number.length));
        ByteBuf buf = Unpooled.buffer(4 + number.length + original.length);
        buf.writeInt(number.length + original.length);
        buf.writeBytes(number);
        buf.writeBytes(original);
        byte[] frame = new byte[buf.readableBytes()];
        buf.readBytes(frame);
        current.writeAndFlush(frame);
    }
}
