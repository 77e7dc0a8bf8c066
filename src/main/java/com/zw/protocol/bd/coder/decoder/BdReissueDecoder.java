/*
 * Splits a reissue packet into protocol type, protocol length, a block of reissued location
 * entries and a trailing entry count, and stores them with the caller's code length and CRC flag
 * in a ReissueInfo that getBody returns.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.domain.msg.bd.body.ReissueInfo;
import com.zw.protocol.service.bd.BdMessageDecoder;

/**
 * BD证券卫士补发定位信息包
 */
public class BdReissueDecoder implements BdMessageDecoder {

    ReissueInfo reissueInfo = new ReissueInfo();

    public BdReissueDecoder(String[] msg, int length, int flag) {
        // Holds every element between the two leading fields and the last one: with 6 elements,
        // msg[2..4] go here and msg[5] is the count; needs at least 3 elements.
        String[] reissueLocation = new String[msg.length - 3];
        reissueInfo.setProtocolType(msg[0]); //协议类型
        reissueInfo.setProtocolLength(msg[1]); //协议长度
        // The array reference is stored before it is filled, and the copy below still shows up
        // because the same array is shared.
        reissueInfo.setReissueLocation(reissueLocation); //补发位置信息
        System.arraycopy(msg, 2, reissueLocation, 0, msg.length - 3);
        reissueInfo.setReissueLocationNumber(msg[msg.length - 1]); //补发位置条数
        reissueInfo.setCodeLength(length);
        reissueInfo.setCrcFlag(flag);
    }

    @Override
    public BDMsgBody getBody() {
        return reissueInfo;
    }
}
