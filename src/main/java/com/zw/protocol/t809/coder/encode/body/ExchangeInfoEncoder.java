/*
 * Encodes an exchange reply body: a 2-byte data type, then, for known types, a 4-byte length and
 * the info block that buildInfoBody produces. The message body becomes an ExchangeInfo by a JSON
 * round trip. Its data JSON is then parsed again into the reply bean that matches the type.
 */
package com.zw.protocol.t809.coder.encode.body;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.body.module.CheckAck;
import com.zw.domain.msg.t809.body.module.EnterpriseHandleAck;
import com.zw.domain.msg.t809.body.module.EnterpriseOnDutyAck;
import com.zw.domain.msg.t809.body.module.ExchangeDetail;
import com.zw.domain.msg.t809.body.module.ExchangeInfo;
import com.zw.handle.t809.T809Manager;
import com.zw.protocol.t809.coder.encode.MsgEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import static com.zw.protocol.util.TimeUtil.toBytes;
import static com.zw.protocol.util.TimeUtil.toFixedBytes;

public class ExchangeInfoEncoder extends MsgEncoder {

    private ExchangeInfo exchangeInfo;

    public ExchangeInfoEncoder(T809Message message, T809Manager t809Manager) {
        super(message.getMsgHead(), t809Manager);
        this.exchangeInfo = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), ExchangeInfo.class);
    }

    /**
     * 构建消息体
     */
    @Override
    public ByteBuf buildBody() {
        ByteBuf body = Unpooled.buffer();

        body.writeShort(this.exchangeInfo.getDataType());
        // The length prefix is the block's actual byte count, and the block is released once
        // copied. When buildInfoBody returns null for an unknown type, the body is just the 2-byte
        // type with no length field.
        ByteBuf infoBody = buildInfoBody();
        if(infoBody != null){
            body.writeInt(infoBody.readableBytes());
            body.writeBytes(infoBody);
            infoBody.release();
        }

        return body;
    }

    private ByteBuf buildInfoBody(){
        ByteBuf body = null;
        byte[] infoContents = null;
        // Example for 0x1302: writeDetail adds only a 4-byte info ID, so buildBody emits 2 + 4 + 4
        // = 10 bytes.
        switch (exchangeInfo.getDataType()){
            case 0x1301:  // 查岗应答
                body = Unpooled.buffer();
                CheckAck checkAck = JSON.parseObject(exchangeInfo.getData().toJSONString(), CheckAck.class);
                body.writeByte(checkAck.getObjectType());
                body.writeBytes(toFixedBytes(checkAck.getObjectId(), 12));
                body.writeInt(checkAck.getInfoId());
                // The length written next comes from the encoded bytes rather than a stored field,
                // so the prefix and the content always agree.
                infoContents = toBytes(checkAck.getInfoContent(), 0);
                body.writeInt(infoContents.length);
                body.writeBytes(infoContents);
                return body;
            case 0x1302: // 信息应答
                body = Unpooled.buffer();
                ExchangeDetail msg = JSON.parseObject(exchangeInfo.getData().toJSONString(), ExchangeDetail.class);
                writeDetail(body, msg);
                return body;
            case 0x1305:   // 企业值守应答
                body = Unpooled.buffer();
                EnterpriseOnDutyAck enterpriseOnDutyAck = JSON.parseObject(exchangeInfo.getData().toJSONString(), EnterpriseOnDutyAck.class);
                body.writeBytes(toFixedBytes(enterpriseOnDutyAck.getDutyman(), 55));
                body.writeInt(enterpriseOnDutyAck.getInfoId());
                infoContents = toBytes(enterpriseOnDutyAck.getInfoContent(), 0);
                body.writeInt(infoContents.length);
                body.writeBytes(infoContents);
                return body;
            case 0x1306: // 企业处理应答
                body = Unpooled.buffer();
                EnterpriseHandleAck enterpriseHandleAck = JSON.parseObject(exchangeInfo.getData().toJSONString(), EnterpriseHandleAck.class);
                // This reply has no content field: dutyman at width 55, info ID and one result
                // byte.
                body.writeBytes(toFixedBytes(enterpriseHandleAck.getDutyman(), 55));
                body.writeInt(enterpriseHandleAck.getInfoId());
                body.writeByte(enterpriseHandleAck.getResult());
                return body;
            default:
                break;
        }
        return null;
    }

    private void writeDetail(ByteBuf body, ExchangeDetail msg){
        body.writeInt(msg.getInfoId());
    }
}
