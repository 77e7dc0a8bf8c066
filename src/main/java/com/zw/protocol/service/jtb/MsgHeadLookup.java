/*
 * Looks up a message header by its message ID given as text.
 */
package com.zw.protocol.service.jtb;

public interface MsgHeadLookup {

    MsgHeadJTB findMsgHead(String msgId);
}
