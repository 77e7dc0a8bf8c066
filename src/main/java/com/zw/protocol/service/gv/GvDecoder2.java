package com.zw.protocol.service.gv;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;

/**
 * checkFrame says whether the buffer holds a valid frame; getPayload then returns it as JSON.
 */
public interface GvDecoder2{
    public boolean checkFrame(ByteBuf in);

    //获取消息体
    public JSONObject getPayload();
}
