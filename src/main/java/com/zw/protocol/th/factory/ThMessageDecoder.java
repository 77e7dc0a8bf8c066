/*
 * Supplies decodeMessage for the frame decoder. For each frame it logs the hex text and mirrors it
 * to WebSocket monitoring when the channel's device is being watched. It then builds a THMsg whose
 * head, message ID and body decoder are picked by the frame's first character.
 */
package com.zw.protocol.th.factory;

import com.zw.domain.device.other.ProtocolDevice;
import com.zw.domain.msg.th.THMsg;
import com.zw.domain.msg.th.THMsgHead;
import com.zw.domain.msg.th.body.ThLogin;
import com.zw.handle.DeviceManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.th.coder.decoder.ThBasicLocationDecoder;
import com.zw.protocol.th.coder.decoder.ThLoginDecoder;
import com.zw.protocol.th.coder.decoder.ThMileageLocationDecoder;
import com.zw.protocol.th.coder.decoder.ThSimpleLocationDecoder;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThMessageDecoder extends ThFrameDecoder {

    private static final Logger logger = LoggerFactory.getLogger(ThMessageDecoder.class);

    private DeviceManager deviceManager;

    public ThMessageDecoder(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    @Override
    protected THMsg decodeMessage(ByteBuf buffer, ChannelHandlerContext ctx) throws Exception {
        String pass = ctx.channel().remoteAddress().toString();
        // The device is null until the channel is registered. Then only the login branch below can
        // mirror the frame, by matching on IMEI.
        ProtocolDevice device = (ProtocolDevice) deviceManager.getDeviceByChannel(ctx.channel());
        String txt = ByteBufHexUtil.toHexString(buffer);
        if (device != null && WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(), device.getSimcardNumber(), device.getMonitorName())) {
            WebSocketManager.getInstance().sendMsgToSocket("TH-Decode: ", txt);
        }
        logger.info("TH-Decode: " + txt);
        // buildMsg always returns a new THMsg, so the frame loop keeps going after every complete
        // frame.
        THMsg obj = buildMsg(buffer, pass, txt);
        if (obj != null) {
            return obj;
        }
        return null;
    }

    public THMsg buildMsg(ByteBuf buffer, String pass, String txt) {
        // Peeks at the marker, then rewinds. The frame buffer is fresh and starts at 0, so each
        // body decoder sees the whole frame including the marker.
        char flag = (char) buffer.readByte();
        buffer.readerIndex(0);

        THMsg thMsg = new THMsg();
        THMsgHead head = new THMsgHead();

        // The cases match the five markers the frame decoder accepts. Location markers get ID
        // 0x3060, with 'Y' and 'Z' sharing one decoder. '*' gets 0x3001.
        switch (flag) {
            case 'X':
                thMsg.setMsgID(0x3060);
                head.setHead("X");
                thMsg.setHead(head);
                thMsg.setBody(new ThMileageLocationDecoder().parseLocation(buffer));
                break;
            case '$':
                head.setHead("$");
                thMsg.setHead(head);
                thMsg.setMsgID(0x3060);
                thMsg.setBody(new ThBasicLocationDecoder().parseLocation(buffer));
                break;
            case '*':
                //登录包
                head.setHead("12289");
                thMsg.setHead(head);
                thMsg.setMsgID(0x3001);
                thMsg.setBody(new ThLoginDecoder().parseLogin(buffer));

                ThLogin login = (ThLogin) thMsg.getBody();
                // The login body carries an IMEI, so monitoring can match a device that is not yet
                // registered on this channel.
                if (login != null && WebSocketManager.getInstance().checkDevice(login.getImei(), null, null)) {
                    WebSocketManager.getInstance().sendMsgToSocket("TH-Decode: ", txt);
                }
                break;

            case 'Y':
                head.setHead("Y");
                thMsg.setHead(head);
                thMsg.setMsgID(0x3060);
                thMsg.setHead(head);
                thMsg.setBody(new ThSimpleLocationDecoder().parseLocation(buffer));
                break;
            case 'Z':
                head.setHead("Z");
                thMsg.setHead(head);
                thMsg.setMsgID(0x3060);
                thMsg.setBody(new ThSimpleLocationDecoder().parseLocation(buffer));

                break;

        }
        // Resets both indices to zero once the body decoders have run.
        buffer.clear();
        return thMsg;
    }

}
