/*
 * Wraps any payload with its MsgDesc header; data is untyped, so readers cast it.
 */
package com.zw.domain.msg;

import lombok.Data;

@Data
public class Message {

    private MsgDesc desc;

    private Object data;
}
