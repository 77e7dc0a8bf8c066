/*
 * Outbound Netty encoder that turns a decoded BDMessage into the reply the terminal expects.
 * encode asks encodeBody for a frame. encodeBody skips the reply when the CRC check failed, and
 * otherwise picks a per-message encoder by the head's message ID. The frame's bytes are logged as
 * hex and written to the output, and the temporary buffer is released. Bodies that a reply depends
 * on are converted to the needed type through a JSON round trip.
 */
package com.zw.protocol.bd.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.bd.BDMessage;
import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.ParameterSet;
import com.zw.domain.msg.bd.body.ReissueInfo;
import com.zw.protocol.bd.coder.encoder.BasicLocationInfoAckEncoder;
import com.zw.protocol.bd.coder.encoder.DeviceHeartBeatInfoAckEncoder;
import com.zw.protocol.bd.coder.encoder.ParameterSetEncoder;
import com.zw.protocol.bd.coder.encoder.SosWarningInfoAckEncoder;
import com.zw.protocol.bd.coder.encoder.StateReissueInfoAckEncoder;
import com.zw.protocol.bd.coder.encoder.T7LocationInfoAckEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BDMessageEncoder extends MessageToByteEncoder<Object> {
    private static final Logger LOG = LoggerFactory.getLogger(BDMessageEncoder.class);

    /**
     * 把北斗消息编码为应答数据写出
     */
    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf out) throws Exception {

        // Any object that is not a BDMessage raises ClassCastException here.
        BDMessage bdMessage = (BDMessage) msg;

        ByteBuf buf = encodeBody(bdMessage);

        // A null frame means no reply, so nothing is written for that message.
        if (buf != null) {


            byte[] bytes = new byte[buf.readableBytes()];

            buf.readBytes(bytes);
// 写入日志
            logBytes(bytes);
            out.writeBytes(bytes);

            buf.release();

            ReferenceCountUtil.release(bytes);
        }

    }

    /**
     * 编码消息体
     *
     * @param bdMessage 消息
     * @return 消息体数据ByteBuf
     */
    private ByteBuf encodeBody(BDMessage bdMessage) {

        int msgID = bdMessage.getMsgHead().getMsgID();

        //校验失败不回复
        if(bdMessage.getMsgHead().getCrcFlag() != null && bdMessage.getMsgHead().getCrcFlag() != 0){
            // Reached only when the flag is non-null and non-zero. A null flag therefore counts as
            // passing, while any failure skips the reply entirely.
            return null;
        }


        switch (msgID) {
            //终端上传心跳信息
            case 0xB0:
                DeviceHeartBeatInfoAckEncoder deviceHeartBeatInfoAck = new DeviceHeartBeatInfoAckEncoder();
                return deviceHeartBeatInfoAck.encode(null);
            //SOS告警信息
            case 0xB4:
                SosWarningInfoAckEncoder sosWarningMessageInfoAck = new SosWarningInfoAckEncoder();
                return sosWarningMessageInfoAck.encode(null);
            //状态补报信息
            case 0xB5:
                StateReissueInfoAckEncoder stateReissueInfoAck = new StateReissueInfoAckEncoder();
                // The body is serialised and parsed back as ReissueInfo, so whatever its runtime
                // class, its matching properties fill a fresh ReissueInfo for the encoder.
                return stateReissueInfoAck.encode((BDMsgBody) JSON.parseObject(JSON.toJSONString(bdMessage.getMsgBody()), ReissueInfo.class));
            //参数设置
            case 0xB6:
                ParameterSetEncoder parameterSet = new ParameterSetEncoder();
                return parameterSet.encode((BDMsgBody) JSON.parseObject(JSON.toJSONString(bdMessage.getMsgBody()), ParameterSet.class));
            //定时补传位置信息
            case 0xB7:
                T7LocationInfoAckEncoder t7LocationInfoAck = new T7LocationInfoAckEncoder();
                return t7LocationInfoAck.encode(null);
            //基础位置信息
            case 0xB3:
                BasicLocationInfoAckEncoder basicLocationInfoAck = new BasicLocationInfoAckEncoder();
                return basicLocationInfoAck.encode(null);
            // IDs without an encoder fall through to null, so no reply is sent.
            default:
                break;
        }

        return null;
    }

    /**
     * 把消息体转为带长度前缀的GBK编码JSON字节
     */
    private byte[] toJsonBytes(BDMessage msg) {
        // Produces a 4-byte big-endian length followed by the GBK-encoded JSON. For example, a
        // 10-byte body gives 14 bytes starting 00 00 00 0A.
        byte[] bytes = JSON.toJSONString(msg.getMsgBody()).getBytes(Charset.forName("GBK"));
        ByteBuf buf = Unpooled.buffer(1024);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        byte[] res = new byte[buf.readableBytes()];
        buf.readBytes(res);
        return res;
    }

    private void logBytes(byte[] bytes) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0–255, so -1 logs as FF. Single-digit values get a
            // leading zero, as in 0A.
            int m = (bytes[i] & 0x00FF);
            String sub = Integer.toHexString(m);
            if (sub.length() < 2) {
                str.append(0).append(sub).append(" ");
            } else {
                str.append(sub).append(" ");
            }

        }
        LOG.info("Encode: " + str.toString().toUpperCase());
    }
}
