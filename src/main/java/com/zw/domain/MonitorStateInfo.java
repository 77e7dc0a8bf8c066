/*
 * Pairs a MsgDesc with an untyped payload, the same shape as Message.
 */
package com.zw.domain;

import com.zw.domain.msg.MsgDesc;

import lombok.Data;

@Data
public class MonitorStateInfo {
    private MsgDesc desc;
    private Object data;
}
