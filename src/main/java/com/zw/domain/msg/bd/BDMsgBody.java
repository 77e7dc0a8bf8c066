package com.zw.domain.msg.bd;

/**
 * Base of the BD message bodies.
 */
public class BDMsgBody {
}
