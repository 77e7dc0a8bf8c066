/*
 * Unbounded FIFO of untyped messages between producers and a consumer; put never waits for space,
 * while take waits for an item.
 */
package com.zw.handle.zmq;

import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

/**
 * ADAS messages waiting for ADASZMQWorker.
 */
@Component
public class ADASZMQQueue {

    private LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

    public void sendMsg(Object msg) throws InterruptedException {
        queue.put(msg);
    }

    public Object getMsg() throws InterruptedException {
        return queue.take();
    }
}
