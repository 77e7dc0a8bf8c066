/*
 * Decoder for an empty command: it stores the third element of the split message as userCode but
 * exposes nothing, since getBody returns null.
 */
package com.zw.protocol.bd.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.protocol.service.bd.BdMessageDecoder;

/**
 * BD证券卫士空指令解析类
 */
public class BdEmptyDecoder implements BdMessageDecoder {

    JSONObject response = new JSONObject();
    JSONObject params = new JSONObject();

    private String userCode;

    public BdEmptyDecoder(String[] message) {
        // Needs at least three elements in message.
        this.userCode = message[2];
    }

    @Override
    public BDMsgBody getBody() {
        return null;
    }
}
