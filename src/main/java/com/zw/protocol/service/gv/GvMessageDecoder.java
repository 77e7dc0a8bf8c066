package com.zw.protocol.service.gv;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;

/**
 * decode reads one frame from the buffer; toJson then returns it as JSON.
 */
public interface GvMessageDecoder{
    public boolean decode(ByteBuf in);

    //获取消息体
    public JSONObject toJson();
}
