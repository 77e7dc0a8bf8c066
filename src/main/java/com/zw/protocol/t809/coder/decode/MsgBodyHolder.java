/*
 * Getter through which each 809 body decoder returns the body it decoded.
 */
package com.zw.protocol.t809.coder.decode;

import com.zw.domain.msg.t809.T809MsgBody;

/**
 * 809消息体的Getter接口
 */
public interface MsgBodyHolder {

    T809MsgBody getMsgBody();
}
