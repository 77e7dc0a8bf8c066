/*
 * Serializes a KKSMsg into a full frame: header, length, message ID, optional body, serial number,
 * checksum and a 0x0D 0x0A tail. The frame is built in a temporary buffer, and the checksum covers
 * everything after the header. The whole frame is then copied out, mirrored for watched devices,
 * logged and written to the outbound buffer. Objects that are not KKSMsg produce no bytes.
 */
package com.zw.protocol.kks.coder.factory;

import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.kks.KKSMsg;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.Checksum;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KksEncoder extends MessageToByteEncoder<Object> {

    private Logger log = LoggerFactory.getLogger(KksEncoder.class);

    private DeviceManager deviceManager;

    public KksEncoder(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    @Override
    protected void encode(ChannelHandlerContext context, Object object, ByteBuf buf) throws Exception {
        if (object instanceof KKSMsg) {
            KKSMsg msg = (KKSMsg) object;
            ByteBuf interim = Unpooled.buffer(10);

            // 发的时初始状态都用短字符长度
            int lenType = 1;
            byte[] bytes = null;

            // 报头
            if (lenType == 1) {
                interim.writeByte(0x78);
                interim.writeByte(0x78);
            } else {
                interim.writeByte(0x79);
                interim.writeByte(0x79);
            }

            // 长度
            if (bytes == null) {
                if (lenType == 1) {
                    // 0x05 counts the ID byte, the 2-byte serial and the 2-byte checksum that is
                    // appended later.
                    interim.writeByte(0x05);
                } else {
                    interim.writeShort(0x05);
                }
                interim.writeByte(msg.getMsgID());
                // 消息流水号
                interim.writeShort(msg.getMsgSN());
            } else {
                // 长度
                if (lenType == 1) {
                    interim.writeByte(bytes.length + 0x05);
                } else {
                    interim.writeShort(bytes.length + 0x05);
                }
                interim.writeByte(msg.getMsgID());
                // 消息体
                interim.writeBytes(bytes);
                // 消息流水号
                interim.writeShort(msg.getMsgSN());
            }

            // Skips the two header bytes, so the checksum covers length, ID and serial: 4 bytes
            // when there is no body.
            interim.readShort();
            byte[] checkBytes = new byte[interim.readableBytes()];
            interim.readBytes(checkBytes);

            // 校验位
            interim.writeShort(Checksum.calculate(checkBytes));
            // 报尾
            interim.writeByte(0x0D);
            interim.writeByte(0x0A);

            // Rewinds so the copy includes the header the checksum skipped. The frame without a
            // body is 10 bytes: 2 header, 1 length, 1 ID, 2 serial, 2 checksum and 2 tail.
            interim.readerIndex(0);
            byte[] out = new byte[interim.readableBytes()];
            interim.readBytes(out);
            String txt = ByteBufHexUtil.getHexBytes(out);

            ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(context.channel());


            if (device != null) {
                if (WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(), null, null)) {
                    WebSocketManager.getInstance().sendMsgToSocket("KKS-Decode: ", txt);
                }
            }

            log.info("KKS Encode:" + txt);
            buf.writeBytes(out);
            // Only the temporary buffer is released here, after its bytes are copied; the outbound
            // buf is not released in this method.
            interim.release();
        }

    }
}
