/*
 * Drains T809ZMQQueue on its own thread, parses each item as a JSON T809Message and forwards it
 * through T809Manager. The target is chosen by the head's identification. Errors in one message
 * are logged and the loop continues with the next.
 */
package com.zw.handle.zmq;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t809.T809Message;
import com.zw.handle.t809.T809Manager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class T809SendWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(T809SendWorker.class);
    private T809Manager manager;
    private T809ZMQQueue queue;

    public T809SendWorker(T809Manager manager, T809ZMQQueue queue) {
        this.queue = queue;
        this.manager = manager;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Object msg = queue.getMsg();
                T809Message message = JSON.parseObject(msg.toString(), T809Message.class);
                Integer protocolType = message.getMsgHead().getProtocolType();
                String identification = message.getMsgHead().getIdentification();

                // Only protocol types above 1 are forwarded; for example 2 is sent with "2," as
                // the type argument, while 0 or 1 are dropped silently. A null type fails on
                // unboxing and lands in the generic catch.
                if (protocolType > 1) {
                    manager.sendToMainByDeviceIdentification(message, identification, protocolType + ",", null);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.error("T809想上级平台转发消息出错：" + e.getMessage(), e);
            }
        }
    }
}
