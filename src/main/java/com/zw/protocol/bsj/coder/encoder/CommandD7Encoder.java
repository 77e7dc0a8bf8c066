package com.zw.protocol.bsj.coder.encoder;

import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.protocol.util.AbstractBsjMessage;

/**
 * The 0xD7 answer to a 0xD6 report. It carries no body of its own: the frame is the head, the SIM
 * IP, the check byte and the tail.
 */
public class CommandD7Encoder extends AbstractBsjMessage {
    public CommandD7Encoder(BSJMessage msg) {
        super(msg);
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }
}
