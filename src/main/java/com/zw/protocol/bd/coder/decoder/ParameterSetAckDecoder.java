/*
 * Fills a single ParameterSetAck at construction from a message already split into fields, taking
 * msg[0], msg[1] and the CRC flag. getBody returns that same instance, so msg must hold at least
 * two elements.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.ParameterSetAck;
import com.zw.protocol.service.bd.BdMessageDecoder;

/**
 * BD证券卫士参数设置应答解析类: [S6,卫士编号,…]
 */
public class ParameterSetAckDecoder implements BdMessageDecoder {

    ParameterSetAck setAck = new ParameterSetAck();

    public ParameterSetAckDecoder(String[] msg, int flag) {
        setAck.setProtocolType(msg[0]);//协议类型
        setAck.setUserCode(msg[1]);//卫士编号
        setAck.setCrcFlag(flag);
    }

    @Override
    public BDMsgBody getBody() {
        return setAck;
    }
}
