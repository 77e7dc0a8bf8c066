/*
 * Replies to a status reissue report with an S5 frame whose data field is 1 or 0, chosen from
 * consistency checks on the decoded ReissueInfo.
 */
package com.zw.protocol.bd.coder.encoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.ReissueInfo;
import com.zw.protocol.service.bd.BdMsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;

public class StateReissueInfoAckEncoder implements BdMsgEncoder {

    @Override
    public ByteBuf encode(BDMsgBody msgBody) {
        ReissueInfo info = (ReissueInfo) msgBody;
        ByteBuf byteBuf = PooledByteBufAllocator.DEFAULT.buffer();
        //状态补报信息应答（数据域的值为1表示成功，为0表示失败）
        String msg = null;
        int locationNumber = Integer.valueOf(info.getReissueLocationNumber());
        int reissueLocationNumber = info.getReissueLocation().length;

        int protocolLength = Integer.valueOf(info.getProtocolLength());
        int codeLenth = info.getCodeLength();
        int crcFlag = info.getCrcFlag();
        // Success needs all three checks: the declared location count equals the number of
        // locations actually parsed, the declared protocol length equals the code length, and the
        // CRC flag is zero. For example, a declared count of 3 with only 2 locations yields
        // [S5,0].
        if (locationNumber == reissueLocationNumber && protocolLength == codeLenth && crcFlag == 0) {
            msg = "[S5,1]5093\r\n";// 校验码打的一个虚拟值
        } else {
            msg = "[S5,0]C092\r\n";
        }


        byteBuf.writeBytes((msg).getBytes());

        return byteBuf;
    }
}
