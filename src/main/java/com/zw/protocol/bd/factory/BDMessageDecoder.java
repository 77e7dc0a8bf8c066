/*
 * Netty inbound decoder that turns each received chunk of bytes from a BeiDou terminal into a
 * BDMessage. decode copies the chunk into a per-handler scratch buffer and hands it to
 * parseMessage. parseMessage lets GpsBdDeviceUtil split the frame, picks a message ID from
 * whichever split result is present, and runs the matching body decoder. The head gets a numeric
 * message ID, the CRC flag and, for T4, S6, T7 and T3, the user code as topic. BDMessageEncoder
 * later reads that ID and flag to choose the reply.
 */
package com.zw.protocol.bd.factory;

import com.zw.domain.msg.bd.BDMessage;
import com.zw.domain.msg.bd.BDMsgHead;
import com.zw.domain.msg.bd.body.BDGpsInfo;
import com.zw.domain.msg.bd.body.ParameterSetAck;
import com.zw.protocol.bd.coder.decoder.BdGpsDecoder;
import com.zw.protocol.bd.coder.decoder.BdGpsRawDecoder;
import com.zw.protocol.bd.coder.decoder.BdHeartBeatDecoder;
import com.zw.protocol.bd.coder.decoder.BdReissueDecoder;
import com.zw.protocol.bd.coder.decoder.BdReportDecoder;
import com.zw.protocol.bd.coder.decoder.ParameterSetAckDecoder;
import com.zw.protocol.bd.coder.util.GpsBdDeviceUtil;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BDMessageDecoder extends ByteToMessageDecoder {
    private static final Logger LOG = LoggerFactory.getLogger(BDMessageDecoder.class);
    /**
     * Scratch buffer owned by this handler instance. It is reused for every read and released in
     * handlerRemoved0.
     */
    private ByteBuf buffer = PooledByteBufAllocator.DEFAULT.buffer();

    @Override
    protected void handlerRemoved0(ChannelHandlerContext ctx) throws Exception {
        buffer.release();
    }

    /**
     * 解码北斗设备发来的数据，交给 parseMessage 按消息帧格式解析
     */
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

        LOG.info("北斗设备发来消息" + ctx.channel().remoteAddress().toString() + "原始消息:" + ByteBufHexUtil.toHexString(in));
        // Clearing first means nothing carries over between reads, so each inbound chunk is parsed
        // on its own as one frame. writeBytes also drains in, so ByteToMessageDecoder sees the
        // input as consumed.
        this.buffer.clear();
        buffer.writeBytes(in);
        Object obj = parseMessage(buffer);
        if (obj != null) {
            out.add(obj);
        }
    }

    /**
     * 消息解析
     */
    public BDMessage parseMessage(ByteBuf in) {
        GpsBdDeviceUtil gpsBdDeviceUtil = new GpsBdDeviceUtil();
        // Both fields are nulled so the checks below see only what parse fills in for this frame.
        gpsBdDeviceUtil.semicolonParts = null;
        gpsBdDeviceUtil.listParts = null;
        gpsBdDeviceUtil.parse(in);
        String msgID = "";
        // Message ID precedence: the first semicolon-separated part, else the second list part,
        // else "S6" when the payload starts with "S6,", else the second comma field.
        if (gpsBdDeviceUtil.semicolonParts != null) {
            msgID = gpsBdDeviceUtil.semicolonParts[0];
        } else if (gpsBdDeviceUtil.listParts != null) {
            msgID = gpsBdDeviceUtil.listParts[1];
        } else if (gpsBdDeviceUtil.payload.startsWith("S6,")) {
            msgID = "S6";
        } else {
            msgID = gpsBdDeviceUtil.fields[1];
        }
        BDMessage msg = new BDMessage();
        //解码消息头
        BDMsgHead head = new BDMsgHead();
        head.setCrcFlag(gpsBdDeviceUtil.crcFlag);
        // An unrecognised ID matches no case, so the message is returned with only the CRC flag
        // set in its head and no body.
        switch (msgID){
            //终端上传心跳信息
            case "T0":
                head.setMsgID(0xB0);
                BdHeartBeatDecoder heartBeatInfo = new BdHeartBeatDecoder(gpsBdDeviceUtil.fields, gpsBdDeviceUtil.crcFlag);
                msg.setMsgBody(heartBeatInfo.getBody());
                break;
            //SOS告警信息
            case "T4":
                head.setMsgID(0xB4);
                BdGpsRawDecoder sosWarningMessageInfo = new BdGpsRawDecoder(gpsBdDeviceUtil.fields, gpsBdDeviceUtil.crcFlag);
                BDGpsInfo sosInfo = (BDGpsInfo) sosWarningMessageInfo.getBody();
                head.setTopic(sosInfo.getUserCode());
                msg.setMsgBody(sosWarningMessageInfo.getBody());
                break;
            //补传状态信息请求
            case "T5":
                head.setMsgID(0xB5);
                // The reissue decoder works on the semicolon parts and receives the payload length
                // plus 8 as its length argument.
                msg.setMsgBody(new BdReissueDecoder(gpsBdDeviceUtil.semicolonParts, gpsBdDeviceUtil.payload.length() + 8, gpsBdDeviceUtil.crcFlag).getBody());
                break;
            //参数设置应答
            case "S6":
                head.setMsgID(0xB06);
                ParameterSetAckDecoder parameterSetAck = new ParameterSetAckDecoder(gpsBdDeviceUtil.fields, gpsBdDeviceUtil.crcFlag);
                ParameterSetAck setAck = (ParameterSetAck) parameterSetAck.getBody();
                head.setTopic(setAck.getUserCode());
                msg.setMsgBody(setAck);
                break;
            //定时补传位置信息
            case "T7":
                head.setMsgID(0xB7);
                BdReportDecoder t7LocationInfo = new BdReportDecoder(gpsBdDeviceUtil.fields, gpsBdDeviceUtil.crcFlag);
                BDGpsInfo tGpsInfo = (BDGpsInfo) t7LocationInfo.getBody();
                head.setTopic(tGpsInfo.getUserCode());
                msg.setMsgBody(tGpsInfo);
                break;
            //基础位置信息
            case "T3":
                BdGpsDecoder locationInfo = new BdGpsDecoder(gpsBdDeviceUtil.fields, gpsBdDeviceUtil.crcFlag);
                BDGpsInfo gpsInfo = (BDGpsInfo) locationInfo.getBody();
                head.setMsgID(0xB3);
                head.setTopic(gpsInfo.getUserCode());
                msg.setMsgBody(gpsInfo);
                break;
            default:
                break;
        }

        msg.setMsgHead(head);


        return msg;
    }


}
