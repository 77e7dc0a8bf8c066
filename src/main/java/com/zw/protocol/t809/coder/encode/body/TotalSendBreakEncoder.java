/*
 * Encodes the body that reports a total count of resent vehicle positions. The constructor turns
 * the message body into a TotalSendBreak by a JSON round-trip, and buildBody writes the total as a
 * 4-byte int, then start and end times as 8-byte longs, 20 bytes in all.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.TotalSendBreak;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @description: 补发车辆定位信息请求统计
 **/
public class TotalSendBreakEncoder extends MsgEncoder {


    private TotalSendBreak totalSendBreak;

    public TotalSendBreakEncoder(T809Message t809Message,T809Manager t809Manager) {
        super(t809Message.getMsgHead(),t809Manager);
        totalSendBreak= JSON.parseObject(JSON.toJSONString(t809Message.getMsgBody()),TotalSendBreak.class);
    }

    @Override
    public ByteBuf buildBody() {
        ByteBuf data= Unpooled.buffer();
        //补发车辆定位信息总数
        data.writeInt(totalSendBreak.getTotal());
        //开始时间
        data.writeLong(totalSendBreak.getStartTime());
        //结束时间
        data.writeLong(totalSendBreak.getEndTime());
        return data;
    }
}
