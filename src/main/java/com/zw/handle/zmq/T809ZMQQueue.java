package com.zw.handle.zmq;

import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.stereotype.Component;

/**
 * T809Message JSON received from the stream processor, waiting for T809SendWorker.
 */
@Component
public class T809ZMQQueue {

    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

    public void sendMsg(String msg) throws InterruptedException {
        queue.put(msg);
    }

    public Object getMsg() throws InterruptedException {
        return queue.take();
    }
}
