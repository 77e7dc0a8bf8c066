/*
 * Pairs a message head with a body typed as Object, so any body class fits.
 */
package com.zw.domain.msg.t808;

import lombok.Data;

@Data
public class T808Message {

    private T808MsgHead msgHead;

    private Object msgBody;

    public T808Message() {
    }

    public T808Message(T808MsgHead msgHead, Object msgBody) {
        this.msgHead = msgHead;
        this.msgBody = msgBody;
    }
}
