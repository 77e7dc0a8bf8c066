/*
 * Turns a split heartbeat message into a HeartBeatInfo holding the device field, the protocol type
 * and the CRC flag passed in by the caller; getBody returns that object.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.HeartBeatInfo;
import com.zw.protocol.service.bd.BdMessageDecoder;

/**
 * BD证券卫士心跳解析类
 */
public class BdHeartBeatDecoder implements BdMessageDecoder {

    HeartBeatInfo heartBeatInfo = new HeartBeatInfo();

    public BdHeartBeatDecoder(String[]msg, int flag) {
        // msg needs at least two elements; index 0 is stored as the heartbeat value.
        heartBeatInfo.setDeviceHeartBeat(msg[0]);//卫士编号
        heartBeatInfo.setProtocolType(msg[1]);//协议类型
        heartBeatInfo.setCrcFlag(flag);
    }

    @Override
    public BDMsgBody getBody() {
        return heartBeatInfo;
    }
}
