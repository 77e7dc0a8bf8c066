/*
 * Declares no methods; it only tags classes as T808 message bodies.
 */
package com.zw.domain.msg.t808;

public interface T808MsgBody {
}
