package com.zw.protocol.bsj.coder.decoder;

/**
 * Body of the interval-count command. The encoder sends fixed bytes, so it holds nothing.
 */
public class IntervalBody {
}
