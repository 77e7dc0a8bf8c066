/*
 * Contract that serialises a JSON message into a Netty byte buffer for sending.
 */
package com.zw.protocol.service.gv;

import com.alibaba.fastjson.JSONObject;

import io.netty.buffer.ByteBuf;

public interface GvMessageEncoder {
    public ByteBuf encode(JSONObject message);
}
