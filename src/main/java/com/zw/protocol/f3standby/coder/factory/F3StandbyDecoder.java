/*
 * Turns one framed inbound buffer into a T808Message. It logs the buffer in hex, parses the header
 * from it and, for a watched device, mirrors the log to the web socket. If the header reports a
 * valid body length, it asks the subclass's decodeBody for the body and combines the two.
 * Subclasses supply only decodeBody, which reads from the same buffer after the header has been
 * parsed.
 */
package com.zw.protocol.f3standby.coder.factory;

import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebSocketManager;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.t808.coder.decode.DeCodeHead;
import com.zw.protocol.t808.coder.factory.T808CheckDecoder;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : 3G待机   T808 解码器
 */

public abstract class F3StandbyDecoder extends T808CheckDecoder {

    public F3StandbyDecoder(DeviceManager deviceManager, RegisterManager registerManager) {
        super(deviceManager, registerManager);
    }

    private Logger log = LoggerFactory.getLogger(F3StandbyDecoder.class);

    /**
     * @param in
     * @param original
     * @param ctx
     * @return :java.lang.Object
     * @Description: 解码消息
     */
    @Override
    protected Object decodeMessage(ByteBuf in, byte[] original, ChannelHandlerContext ctx) {
        if (in == null) {
            return null;
        }
        // The hex text is captured once and reused for both the log and the web socket message.
        String txt = ByteBufHexUtil.toHexString(in);
        log.info("F3-Standby-Decode: " + txt);
        //消息体解析
        DeCodeHead head = new DeCodeHead(in);
        // Whether the log is mirrored to the web socket depends only on the phone number from the
        // header.
        boolean socketFlag = head != null && WebSocketManager.getInstance().checkDevice(null, head.getMobile(), null);
        if (socketFlag) {
            //发送日志给前台页面
            WebSocketManager.getInstance().sendMsgToSocket("F3-Standby-Decode: ", txt);
        }
        if (head.isBodyLengthValid()) {
            Integer msgID = head.getMsgID();//消息ID
            // 解析消息体
            DeCodeBody body = decodeBody(msgID, in, head.getBodySize());
            // The body must be decoded before the buffer is released, because the body decoders
            // read from it; discardBuf runs first, then the buffer is released here and must not
            // be used afterwards.
            body.discardBuf(in);
            in.release();
            //总消息体
            T808Message msg = new T808Message();
            msg.setMsgHead(head);
            msg.setMsgBody(body.getBody());
            return msg;
        } else {
            //消息长度  有误
            log.debug("F3-Standby-Decode: 消息长度有误");
            if (socketFlag) {
                //发送日志给前台页面
                WebSocketManager.getInstance().sendMsgToSocket("F3-Standby-Decode: ", "消息长度有误");
            }
            // An invalid body length yields null, so no message is passed on.
            return null;
        }
    }

    /**
     * @param msgID
     * @param in
     * @param bodySize
     * @return :com.zw.protocol.t808.coder.decode.DeCodeBody
     * @Description: 由子类实现 根据包ID 解码
     */
    protected abstract DeCodeBody decodeBody(int msgID, ByteBuf in, int bodySize);

}
