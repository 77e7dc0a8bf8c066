/*
 * Keeps the third element of a split message as userCode, and toJson wraps it in a reply with
 * message id 190 and head subscibeList; getBody returns null, so callers use only the JSON.
 */
package com.zw.protocol.bd.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.bd.BDMsgBody;
import com.zw.protocol.service.bd.BdMessageDecoder;

/**
 * BD证券卫士会员信息解析类
 */
public class BdSubscribeListDecoder implements BdMessageDecoder {

    JSONObject response = new JSONObject();
    JSONObject params = new JSONObject();

    private String userCode;

    public BdSubscribeListDecoder(String[] message) {
        this.userCode = message[2];
    }

    public JSONObject toJson() {
        response.put("msgID", 190); //消息编号 190：北斗会员信息返回内容
        response.put("head", "subscibeList");//消息名称
        // params is attached before userCode is added, which still works because response keeps a
        // reference to the same object.
        response.put("parm", params);
        params.put("userCode", userCode); //卫士编号
        return response;
    }

    @Override
    public BDMsgBody getBody() {
        return null;
    }
}
