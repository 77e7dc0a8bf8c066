/*
 * In-memory header lookup seeded with one sample registration message. Each lookup scans the list
 * in insertion order and returns the first header whose ID matches.
 */
package com.zw.protocol.service.jtb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgHeadRepository implements MsgHeadLookup {
    private static final Logger LOG = LoggerFactory.getLogger(MsgHeadRepository.class);

    private List<MsgHeadJTB> messages;

    public MsgHeadRepository() {
        this.messages = new ArrayList<>();
        messages.add(SampleMessages.createDeviceRegister());
    }

    @Override
    public MsgHeadJTB findMsgHead(String msgId) {
        LOG.info("服务端-收到异步广播消息：name={}", msgId);

        try {
            // Every lookup blocks the calling thread for two seconds before searching, even when
            // nothing will match.
            TimeUnit.MILLISECONDS.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        for (MsgHeadJTB message : messages) {
            // IDs are compared in decimal: the sample's ID 0x0100 matches only the string 256, and
            // a header with no ID matches the string null.
            if (String.valueOf(message.getMsgId()).equals(msgId)) {
                return message;
            }
        }
        // Null when no stored header has the requested ID.
        return null;
    }
}
