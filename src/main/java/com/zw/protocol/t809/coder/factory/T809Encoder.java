/*
 * Encodes outgoing T809Message objects into framed bytes on a Netty pipeline, for the main link or
 * the branch link as chosen by linkType at construction. Each call looks up the platform
 * parameters from the channel's remote IP and the message's center id through T809Manager, picks a
 * body encoder by message ID, and builds the body, then the packet, then the frame. It writes the
 * frame to the outbound buffer and then pushes a copy of the message to the web side. If no
 * platform is found nothing is written, and failures are logged.
 */
package com.zw.protocol.t809.coder.factory;

import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.handle.WebClientManager;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;
import com.zw.protocol.t809.coder.encode.body.AgingPwdUpEncoder;
import com.zw.protocol.t809.coder.encode.body.BranchCloseEncoder;
import com.zw.protocol.t809.coder.encode.body.BranchConnectionAckEncoder;
import com.zw.protocol.t809.coder.encode.body.ExchangeInfoEncoder;
import com.zw.protocol.t809.coder.encode.body.MainBreakEncoder;
import com.zw.protocol.t809.coder.encode.body.MainLogoutEncoder;
import com.zw.protocol.t809.coder.encode.body.MainVehicleInfoEncoder;
import com.zw.protocol.t809.coder.encode.body.NullBodyEncoder;
import com.zw.protocol.t809.coder.encode.body.T809LoginEncoder;
import com.zw.protocol.t809.coder.encode.body.TotalSendBreakEncoder;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.MessageBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.util.ReferenceCountUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T809Encoder extends MessageToByteEncoder<Object> {

    /**
     * Used only after a successful encode, to build the copy of the message that is pushed to web
     * clients.
     */
    private MessageBuilder msgUtil;/*消息构造器*/

    /**
     * 1 selects the main-link platform lookup and 2 the branch-link lookup; any other value leaves
     * the platform null, so every message is dropped with a warning.
     */
    private Integer linkType;

    public T809Encoder(MessageBuilder msgUtil, T809Manager t809Manager, Integer linkType) {
        this.msgUtil = msgUtil;
        this.t809Manager = t809Manager;
        this.linkType = linkType;
    }

    private Logger log = LoggerFactory.getLogger(T809Encoder.class);

    /**
     * Used for the platform lookup and handed to every body encoder created for a message.
     */
    private T809Manager t809Manager;

    @Override
    protected void encode(ChannelHandlerContext context, Object object, ByteBuf buf) {

        try {
            T809Message message = (T809Message) object;
            //拿到消息id
            int msgID = message.getMsgHead().getMsgID();

            MsgEncoder codeMsg = null;
            String addrss = MessageBuilder.getRemoteIp(context.channel());
            T809PlatformParam t809PlatformParam = null;
            // Only labels the warning log; case 2 switches it to the branch-link text.
            String msg = "主链路";
            Integer centerId = message.getMsgHead().getMsgGNSSCenterId();
            // 1-主链路，2-从链路
            switch (linkType) {
                case 1:
                    t809PlatformParam = t809Manager.getPlatformParamByMainIp(addrss, centerId);
                    break;
                case 2:
                    msg = "从链路";
                    t809PlatformParam = t809Manager.getPlatformParamByBranchIp(addrss, centerId);
                    break;
                default:
                    break;
            }
            /*未获取到平台信息时不编码*/
            if (t809PlatformParam == null) {
                // Returning here leaves buf empty, so the message produces no bytes and the
                // warning is its only trace.
                log.warn("T809-" + msg + "编码:[" + addrss + "],[" + centerId + "]未获取到平台信息");
                return;
            }

            // Nine IDs share MainVehicleInfoEncoder, the only encoder given the platform
            // parameters; any ID not listed falls to NullBodyEncoder, so codeMsg is always set
            // after this switch.
            switch (msgID) {
                case 4097:
                    codeMsg = new T809LoginEncoder(message, t809Manager); break;
                case 4099:
                    codeMsg = new MainLogoutEncoder(message, t809Manager); break;
                case 4103:
                    codeMsg = new MainBreakEncoder(message, t809Manager); break;
                case 4104:
                    codeMsg = new BranchCloseEncoder(message, t809Manager); break;
                case 4353:
                    codeMsg = new TotalSendBreakEncoder(message, t809Manager); break;
                case 4608:
                case 5120:
                case 5376:
                case 5632:
                case 5890:
                case 6144:
                case 6400:
                case 6656:
                case 6912:
                    codeMsg = new MainVehicleInfoEncoder(message, t809Manager, t809PlatformParam); break;
                case 4864:
                case 4866:
                    codeMsg = new ExchangeInfoEncoder(message, t809Manager); break;
                case 5888:
                    codeMsg = new AgingPwdUpEncoder(message, t809Manager); break;
                case 36866:
                    codeMsg = new BranchConnectionAckEncoder(message, t809Manager); break;
                default:
                    codeMsg = new NullBodyEncoder(message, t809Manager); break;
            }
            if (codeMsg != null) {
                ByteBuf body =codeMsg.buildBody();
                byte[] bytes = null;
                if (body != null) {
                    // The array is sized by the writer index but filled from the reader index, so
                    // the body must come back unread or readBytes throws; a null body passes a
                    // null array to buildPacket.
                    bytes = new byte[body.writerIndex()];
                    body.readBytes(bytes);
                }
                ByteBuf in = codeMsg.frame(codeMsg.buildPacket(bytes, t809PlatformParam));
                log.info("T809Encode: " + ByteBufHexUtil.toHexString(in));
                bytes = new byte[in.readableBytes()];
                in.readBytes(bytes);
                buf.writeBytes(bytes);
                // 下发的消息以平台ip作为ServerIp推送给web端
                message.getMsgHead().setServerIp(t809PlatformParam.getIp());
                WebClientManager.sendCheckT809MsgToWeb(msgUtil.buildT809Message(message));
                // The framed buffer is released here because its content has already been copied
                // into buf.
                in.release();
                ReferenceCountUtil.release(bytes);
            }
        } catch (Exception ex) {
            log.error("T809异常信息处理:" + ex.getMessage(), ex);
            // If the frame was already written, for example when the web push fails, the error is
            // only logged and the frame still goes out; otherwise it is rethrown as
            // EncoderException so the pipeline sees the failure.
            if (!buf.isReadable()) {
                throw new EncoderException(ex);
            }
        }
    }
}
