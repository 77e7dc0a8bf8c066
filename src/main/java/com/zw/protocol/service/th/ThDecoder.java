/*
 * Decoder contract: checkFrame tests a buffer for a frame, and getPayload returns its body as
 * JSON.
 */
package com.zw.protocol.service.th;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;

public interface ThDecoder {
    public boolean checkFrame(ByteBuf in);

    //获取消息体
    public JSONObject getPayload();
}
