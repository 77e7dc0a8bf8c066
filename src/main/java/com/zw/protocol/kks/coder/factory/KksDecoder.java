/*
 * Turns one framed message into a KKSMsg. It checks the length field and reads the message ID.
 * Non-login traffic on channels the device manager rejects is dropped. For watched devices the hex
 * is mirrored to a WebSocket. The body goes to a per-ID decoder, and the serial number is read
 * last. Fresh decoders are created on every call, and the buffer is released on each shown return
 * path.
 */
package com.zw.protocol.kks.coder.factory;

import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.kks.KKSLogin;
import com.zw.domain.msg.kks.KKSMsg;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.kks.coder.decode.EnclosureAlarmDecoder;
import com.zw.protocol.kks.coder.decode.GpsDecoder;
import com.zw.protocol.kks.coder.decode.HeartDecoder;
import com.zw.protocol.kks.coder.decode.LbsDecoder;
import com.zw.protocol.kks.coder.decode.LoginDecoder;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KksDecoder extends KksFrameDecoder {

    private Logger log = LoggerFactory.getLogger(KksDecoder.class);
    private DeviceManager deviceManager;

    public KksDecoder(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    @Override
    protected Object parseMessage(ByteBuf in, ChannelHandlerContext ctx, Integer lenType) throws ParseException {

        // The hex is taken before any field is read, so the mirrored text is the buffer as
        // received.
        String txt = ByteBufHexUtil.toHexString(in);
        // validation consumes the length field, so the next read is the message ID. A frame whose
        // length does not match is released and dropped as null.
        if (!validation(in, lenType)) {
            log.debug("[" + ctx.channel().remoteAddress().toString() + "]消息长度不匹配，此条消息将被舍弃");
            in.release();
            return null;
        }
        KKSMsg msg = new KKSMsg();

        Integer msgID = in.readByte() & 0xFF;

        ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());

		// Only ID 0x01, the login, may arrive on a channel that checkChanel rejects; any other ID
		// closes the connection.
		if (msgID != 0x01 && !deviceManager.checkChanel(ctx.channel())) {
			log.debug("康凯斯-非法连接的非法消息，不予处理，并断开连接");
			ctx.channel().close();
			in.release();
			return null;
		}

        if (device != null) {
            if (WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(), null, null)) {
                WebSocketManager.getInstance().sendMsgToSocket("KKS-Decode: ", txt);
            }
        }

        msg.setMsgID(msgID);
        switch (msgID) {
            case 0x01:
                // The mirror check here uses the device number from the login body, because no
                // device may be bound to the channel yet.
                msg.setBody(new LoginDecoder().decodeLogin(in));
                KKSLogin login = (KKSLogin) msg.getBody();
                if (WebSocketManager.getInstance().checkDevice(login.getDeviceNumber(), null, null)) {
                    WebSocketManager.getInstance().sendMsgToSocket("KKS-Decode: ", txt);
                }
                break;
            case 0x12:
            case 0x22:
                msg.setBody(new GpsDecoder().decodeGps(in));
                break;
            case 0x13:
                msg.setBody(new HeartDecoder().decodeHeart(in));
                break;
            case 0x26:
            case 0x27:
                msg.setBody(new EnclosureAlarmDecoder().decodeAlarm(in));
                break;
            case 0x28:
                // decodeLbs needs the device's agreement value for its time shift. LBS bodies from
                // unregistered channels are therefore skipped, and the body stays null.
                if (deviceManager.getDeviceByChannel(ctx.channel()) != null) {
                    msg.setBody(new LbsDecoder().decodeLbs(in, device.getAgreement()));
                } else {
                    log.debug("[" + ctx.channel().remoteAddress() + "]此设备未经平台注册，无法得知LBS信息");
                }
                break;
            default:
                // 可能是有效的未知类型，也可能是无效的
                break;
        }
        // The serial number is read after the body decoder, so each decoder must stop exactly two
        // bytes before the end.
        msg.setMsgSN(in.readShort() & 0xFFFF);

        // 用完了记得释放
        in.release();
        return msg;
    }


    /**
     * @Title validation
     * @Description 检查消息长度
     */
    private boolean validation(ByteBuf in, Integer lenType) {
        int len = 0;
        // lenType 1 selects a one-byte length; any other value selects a two-byte unsigned length.
        if (lenType == 1) {
            len = in.readByte() & 0xFF;
        } else {
            len = in.readShort() & 0xFFFF;
        }
        // The length counts two bytes more than remain after it. For example, a length of 0x05
        // passes when three bytes (ID and serial) remain.
        return len == (in.readableBytes() + 2);
    }


}
