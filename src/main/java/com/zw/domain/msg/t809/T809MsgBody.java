package com.zw.domain.msg.t809;

import java.io.Serializable;

/**
 * Marker for the body objects carried in a T809Message.
 */
public interface T809MsgBody extends Serializable {
}
