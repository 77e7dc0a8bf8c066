/*
 * Contract that turns a BD message body into a Netty byte buffer for sending.
 */
package com.zw.protocol.service.bd;

import com.zw.domain.msg.bd.BDMsgBody;

import io.netty.buffer.ByteBuf;

public interface BdMsgEncoder  {
    ByteBuf encode(BDMsgBody body);
}
