/*
 * Turns one unescaped, checksum-verified T809 frame into a T809Message. It skips the opening tag,
 * decodes the header, and looks up the forwarding platform by peer address and header center id on
 * the main or branch link. It decrypts the body when the header says so, then hands the body bytes
 * to a decoder picked by message id. T809FrameDecoder supplies the frames and the decrypt routine,
 * and returning null drops the frame.
 */
package com.zw.protocol.t809.coder.factory;

import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.T809MsgHead;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;
import com.zw.protocol.t809.coder.decode.MsgHeadDecoder;
import com.zw.protocol.t809.coder.decode.body.BranchBreakDecoder;
import com.zw.protocol.t809.coder.decode.body.BranchConnectReqDecoder;
import com.zw.protocol.t809.coder.decode.body.BranchLogoutDecoder;
import com.zw.protocol.t809.coder.decode.body.ExchangeDecoder;
import com.zw.protocol.t809.coder.decode.body.LoginAckDecoder;
import com.zw.protocol.t809.coder.decode.body.VehicleBodyDecoder;
import com.zw.protocol.t809.coder.decode.body.VersionedBranchBreakDecoder;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T809ForwardDecoder extends T809FrameDecoder {

    private T809Manager t809Manager;

    /**
     * 1 selects the main-link platform lookup and 2 the branch-link lookup; any other value finds
     * no platform, so every frame is dropped.
     */
    protected Integer linkType;

    public T809ForwardDecoder(T809Manager t809Manager, Integer linkType) {
        this.t809Manager = t809Manager;
        this.linkType = linkType;
    }

    private Logger log = LoggerFactory.getLogger(T809ForwardDecoder.class);

    @Override
    protected Object decodeMessage(ByteBuf in, String address){
        if (in == null) return null;
        log.info("T809Decode: " + ByteBufHexUtil.toHexString(in));
        // Skips the leading '[' tag, which the frame decoder leaves at reader index 0.
        in.readByte();
        MsgHeadDecoder deCodeHead = new MsgHeadDecoder(in);
        // A header whose length check fails drops the frame before any platform lookup.
        if (!deCodeHead.isLengthValid()) return  null;
        T809PlatformParam t809PlatformParam = null;
        String logMsg = "【主链路】";
        if(this.linkType == 1){
            t809PlatformParam = t809Manager.getPlatformParamByMainIp(address, deCodeHead.getMsgHead().getMsgGNSSCenterId());
        }else if(this.linkType == 2){
            logMsg = "【从链路】";
            t809PlatformParam = t809Manager.getPlatformParamByBranchIp(address, deCodeHead.getMsgHead().getMsgGNSSCenterId());
        }
        if(t809PlatformParam == null){
            log.error(logMsg + "[" + address + "]["+ deCodeHead.getMsgHead().getMsgGNSSCenterId() + "]未获取到809转发平台信息!请检查是否正常");
            return null;
        }

        // The last three readable bytes are the two-byte checksum and the ']' tag, already
        // verified, so only the body is copied; e.g. 40 readable bytes after the header give a
        // 37-byte body.
        ByteBuf buf = Unpooled.buffer(in.readableBytes() - 3);
        byte[] bytes = new byte[in.readableBytes() - 3];
        in.readBytes(bytes);
        // Flag 0x01 means the body is encrypted; the header's key and the platform's IA, IC and M
        // parameters drive the XOR stream, which rewrites the array in place.
        if (deCodeHead.getMsgHead().getEncryptFlag() == 0x01) {
            bytes = decrypt(deCodeHead.getMsgHead().getEncryptKey(), bytes, bytes.length, t809PlatformParam);
            log.info("T809DecodeEncrypt: " + ByteBufHexUtil.getHexBytes(bytes));
        }
        buf.writeBytes(bytes);
        T809Message msg = new T809Message();
        T809MsgHead head = deCodeHead.getMsgHead();
        //存入各个转发平台IP
        head.setServerIp(t809PlatformParam.getIp());
        Integer msgID = head.getMsgID();
        // An id with no decoder gives a null body, and the message is still returned with only its
        // header.
        T809MsgBody body = decodeBody(msgID, buf, t809PlatformParam);
        msg.setMsgHead(head);
        if (body != null) {
            msg.setMsgBody(body);
        }
        // Both the body copy and the frame buffer built by extractFrame are released here, so the
        // frame must not be used after this method returns.
        buf.release();
        in.release();
        return msg;
    }

    public static void main(String[] args) {
    }

    /**
     * @param msgId 消息id
     * @param in    消息体字节缓冲区
     * @return 消息体解码后的消息对象
     */
    private T809MsgBody decodeBody(int msgId, ByteBuf in, T809PlatformParam platformParam) {
        MsgBodyHolder body = null;
        // Maps the id to a body decoder; eight vehicle-data ids share VehicleBodyDecoder, which
        // also receives the id, and ids with no case leave body null so null is returned.
        switch (msgId) {
            case 0x1002:
                body = new LoginAckDecoder(in);
                break;
            case 0x9001:
                body = new BranchConnectReqDecoder(in);
                break;
            case 0x9003:
                body = new BranchLogoutDecoder(in);
                break;
            case 0x9007:
                body = new BranchBreakDecoder(in, platformParam);
                break;
            case 0x9101:
                body = new VersionedBranchBreakDecoder(in, platformParam);
                break;
            case 0x9200:
            case 0x9400:
            case 0x9500:
            case 0x9600:
            case 0x9800:
            case 0x9900:
            case 0x9A00:
            case 0x9B00:
                body = new VehicleBodyDecoder(in, platformParam, msgId);
                break;
            case 0x9300:
                body = new ExchangeDecoder(in);
                break;
            default:
                break;
        }
        if (body == null) return null;
        return body.getMsgBody();
    }
}
