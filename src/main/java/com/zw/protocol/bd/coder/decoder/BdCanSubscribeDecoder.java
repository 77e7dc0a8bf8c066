/*
 * Keeps the third element of a split message as userCode, and toJson wraps it in a reply with
 * message id 189 and head canSubscibe; getBody returns null, so this decoder yields only that
 * JSON.
 */
package com.zw.protocol.bd.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.protocol.service.bd.BdMessageDecoder;

/**
 * BD证券卫士上线信息解析类
 */
public class BdCanSubscribeDecoder implements BdMessageDecoder {

    JSONObject response = new JSONObject();
    JSONObject params = new JSONObject();

    private String userCode;

    public BdCanSubscribeDecoder(String[] message) {
        // The message array needs at least three elements, or the constructor throws
        // ArrayIndexOutOfBoundsException.
        this.userCode = message[2];
    }

    public JSONObject toJson() {
        response.put("msgID", 189); //消息编号 189：会员信息返回内容
        response.put("head", "canSubscibe");//消息名称
        response.put("parm", params);
        params.put("userCode", userCode); //卫士编号
        return response;
    }

    @Override
    public BDMsgBody getBody() {
        return null;
    }
}
