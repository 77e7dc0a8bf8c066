/*
 * Contract that serialises a JSON message into a Netty byte buffer.
 */
package com.zw.protocol.service.th;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;

public interface ThEncoder {
    public ByteBuf encode(JSONObject message);
}
