/*
 * Netty encoder that turns outbound objects into device bytes. Raw byte arrays pass through
 * unchanged, while a T808Message has its body encoded by the subclass's encodeBody and its header
 * converted via JSON into a T808EnCodeHead. writeFrames then emits one frame, or several numbered
 * frames when the body reaches 1000 bytes. buildFrame builds each frame as 0x7e, then header plus
 * body plus XOR checksum escaped by addChecksum and escapeFrame, then 0x7e. protocolVersions and
 * deviceManager are set once per encoder and shared by every call.
 */
package com.zw.protocol.f3standby.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.T808EnCodeHead;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : T808 3G待机 编码
 */

public abstract class F3StandbyEncoder extends MessageToByteEncoder<Object> {
    /**
     * Passed to each encoded body before the body is serialized.
     */
    protected Integer protocolVersions;
    protected DeviceManager deviceManager;

    public F3StandbyEncoder(Integer protocolVersions, DeviceManager deviceManager) {
        this.protocolVersions = protocolVersions;
        this.deviceManager = deviceManager;
    }

    private Logger log = LoggerFactory.getLogger(F3StandbyEncoder.class);

    /**
     * @param context
     * @param object
     * @param buf
     * @return :void
     * @Description:  编码
     */
    @Override
    protected void encode(ChannelHandlerContext context, Object object, ByteBuf buf) throws Exception {

        if (object instanceof byte[]) {
            buf.writeBytes((byte[]) object);
            return;
        }
        // Anything other than a byte[] is cast to T808Message, so any other type fails with
        // ClassCastException.
        T808Message message = (T808Message) object;
        int msgID = message.getMsgHead().getMsgID();

        T808EnCodeBody enCodeBody = encodeBody(message.getMsgBody(), msgID);  //编码消息体
        if (enCodeBody != null) {
            enCodeBody.setProtocolVersions(protocolVersions);
        }
        // The header is rebuilt through a JSON round trip, so T808EnCodeHead receives only the
        // fields whose names match.
        writeFrames(enCodeBody, JSON.parseObject(JSON.toJSONString(message.getMsgHead()), T808EnCodeHead.class), buf, context.channel());
    }

    /**
     * 由子类实现 根据包ID 编码
     *
     * @return
     */
    protected abstract T808EnCodeBody encodeBody(Object msgBody, Integer msgID);

    /**
     * @param enCodeBody
     * @param enCodeHead
     * @param buf
     * @param channel
     * @return :void
     * @Description: 编写桢头，校验码等
     */
    private void writeFrames(T808EnCodeBody enCodeBody, T808EnCodeHead enCodeHead, ByteBuf buf, Channel channel) {

        // The channel's device decides web socket logging and how package serial numbers are set.
        T808Device device = (T808Device) deviceManager.getDeviceByChannel(channel);

        boolean socketFlag = device != null && WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(),
                device.getSimcardNumber(), device.getMonitorName());

        Integer msgSn = 0x00;
        if(enCodeBody!=null) {
            ByteBuf body = enCodeBody.getBuf();
            // Bodies under 1000 bytes go out as a single frame, with the body size set to their
            // length.
            if (body.readableBytes() < 1000) {
                enCodeHead.setBodySize(body.readableBytes());// 消息体长度
                ByteBuf msgBuf = buildFrame(enCodeHead.getBuf(), body);
                        log.info("F3-Standby-Encode: " +ByteBufHexUtil.toHexString(msgBuf));
                if (socketFlag) {
                    WebSocketManager.getInstance().sendMsgToSocket("F3-Standby-Encode: ", ByteBufHexUtil.toHexString(msgBuf));
                }
                buf.writeBytes(msgBuf);
                msgBuf.release();
            } else {
                // The package count is the ceiling of length / 1000: 2500 bytes give 2 + 1 = 3
                // packages of 1000, 1000 and 500, while 2000 bytes give exactly 2.
                int sum = body.readableBytes() / 1000 + (body.readableBytes() % 1000 == 0 ? 0 : 1);
                byte[] bytes = null;
                for (int i = 0; i < sum; i++) {
                    if (i != sum - 1) {
                        bytes = new byte[1000];
                    } else {
                        // The last package takes whatever remains, between 1 and 1000 bytes.
                        bytes = new byte[body.readableBytes()];
                    }
                    body.readBytes(bytes);
                    //无设备对象时流水号按包序递增
                    if (device == null) {
                        // Without a device, serial numbers run 0, 1, 2 and so on by package index.
                        enCodeHead.setMsgSN(msgSn + i);
                    } else {
                        // 设备多包下发时要使用不同的流水号
                        enCodeHead.setMsgSN(device.getMsgSn());
                    }
                    enCodeHead.setBodySize(bytes.length);// 消息体长度
                    // Package numbers are 1-based and each frame carries the total, for example
                    // 1/3, 2/3 and 3/3; the header buffer is built again for each package after
                    // these fields are set.
                    enCodeHead.setPackageNO(i + 1); //当前包
                    enCodeHead.setPackageSum(sum); //总包数
                    ByteBuf enBody = Unpooled.buffer(bytes.length);
                    enBody.writeBytes(bytes);
                    ByteBuf msgBuf = buildFrame(enCodeHead.getBuf(), enBody);
                    log.info("F3-Standby-Encode: " + ByteBufHexUtil.toHexString(msgBuf));
                    if (socketFlag) {
                        WebSocketManager.getInstance().sendMsgToSocket("F3-Standby-Encode: ", ByteBufHexUtil.toHexString(msgBuf));
                    }
                    buf.writeBytes(msgBuf);
                    msgBuf.release();
                }
                // The source body is released once all packages are written; each package buffer
                // is released inside buildFrame.
                ReferenceCountUtil.release(body);
            }
        }else{
            // A null body (an unknown id) yields a frame with only a header.
            ByteBuf msgBuf = buildFrame(enCodeHead.getBuf(), null);
            log.info("F3-Standby-Encode: " + ByteBufHexUtil.toHexString(msgBuf));
            if (socketFlag) {
                //日志
                WebSocketManager.getInstance().sendMsgToSocket("F3-Standby-Encode: ", ByteBufHexUtil.toHexString(msgBuf));
            }
            buf.writeBytes(msgBuf);
            msgBuf.release();
        }
    }

    /**
     * @Description : 构建完整消息
     * @param headBuf
     * @param bodyBuf
     * @return : io.netty.buffer.ByteBuf
     */
    private ByteBuf buildFrame(ByteBuf headBuf, ByteBuf bodyBuf) {
        if (bodyBuf != null) {
            // The body bytes are appended to the header buffer so the checksum covers both.
            headBuf.writeBytes(bodyBuf);
        }
        // This capacity is only an initial size; the buffer grows to fit the markers and any
        // escape bytes.
        ByteBuf buf = Unpooled.buffer(headBuf.readableBytes());
        buf.writeByte(0x7e); // 头标识
        ByteBuf frame = addChecksum(headBuf);
        buf.writeBytes(frame); // 写入消息帧
        buf.writeByte(0x7e); // 尾标识
        // frame is either headBuf itself or the escaped copy, and it is released here in both
        // cases; the caller releases the returned buffer.
        frame.release();
        if (bodyBuf != null) {
            bodyBuf.release();
        }
        return buf;
    }

    /**转义处理
     * 校验码的计算从消息ID开始到校验码前一个字节为止 ,校验码为一个字节。
     * 消息中第一个字节和最后一个字节均为0x7e ,若其它字节中包含 0x7e或0x7d,则要进行转义。
     * 转义规则
     *       消息中的 0x7e 对应为 0x7d 紧跟着 0x02。
     *       消息中的 0x7d 对应为 0x7d 紧跟着0x01。
     *
     * @param src
     * @return
     */
    private ByteBuf addChecksum(ByteBuf src) {
        // The first byte seeds the XOR, so the checksum is the XOR of every readable byte: 01 02
        // 03 gives 00.
        byte result = src.readByte();
        boolean flag = false;
        byte tmp = 0;
        for (int i = 0, n = src.readableBytes(); i < n; i++) {
            tmp = src.readByte();
            // flag records whether escaping is needed, so a buffer with no 0x7e or 0x7d byte is
            // returned without copying.
            if (!flag && (tmp == (byte) 0x7e || tmp == (byte) 0x7d)) {
                flag = true;
            }
            result ^= tmp;
        }
        if (result == (byte) 0x7e || result == (byte) 0x7d) {
            flag = true;
        }
        src.writeByte(result);
        // Rewinding to index 0 makes the whole buffer readable again, checksum included; this
        // assumes the data starts at index 0.
        src.readerIndex(0);
        if (flag) {
            // escapeFrame releases src and returns a new buffer.
            return escapeFrame(src);
        } else {
            return src;
        }
    }

    /**
     * 消息中第一个字节和最后一个字节均为0x7e ,若其它字节中包含 0x7e或0x7d,则要进行转义。
     * 转义规则
     * 消息中的 0x7e 对应为 0x7d 紧跟着 0x02。
     * 消息中的 0x7d 对应为 0x7d 紧跟着0x01。
     *
     * @param src
     * @return
     */
    private ByteBuf escapeFrame(ByteBuf src) {
        // The output may exceed this capacity, since each escaped byte becomes two.
        ByteBuf buff = Unpooled.buffer(src.readableBytes());
        byte tmp = 0;
        for (int i = 0, n = src.readableBytes(); i < n; i++) {
            tmp = src.readByte();
            if (tmp == (byte) 0x7e) {
                buff.writeByte(0x7d);
                // For example, 30 7e 08 becomes 30 7d 02 08.
                buff.writeByte(0x02);
            } else if (tmp == (byte) 0x7d) {
                buff.writeByte(0x7d);
                buff.writeByte(0x01);
            } else {
                buff.writeByte(tmp);
            }
        }

        // src is released here, so callers must use only the returned buffer.
        src.release();
        return buff;
    }

}
