package com.zw.protocol.bsj.coder.decoder;

/**
 * Body of the text command. The encoder sends fixed text, so it holds nothing.
 */
public class TextBody {
}
