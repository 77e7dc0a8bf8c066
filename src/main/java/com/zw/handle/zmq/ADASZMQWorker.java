/*
 * Drains ADASZMQQueue on its own thread and sends each item to a ZMQ peer over a DEALER socket.
 * The configured identity is set on the socket before it connects. Each message goes out as two
 * frames: the configured receiver name, then the item serialized to JSON with fastjson.
 */
package com.zw.handle.zmq;

import com.alibaba.fastjson.JSON;
import com.zw.component.ADASZMQConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

public class ADASZMQWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(ADASZMQWorker.class);
    private ZMQ.Socket socket;
    private ADASZMQQueue queue;
    private String receiver;

    public ADASZMQWorker(ADASZMQConfig config, ADASZMQQueue queue) {
        this.queue = queue;
        receiver = config.getReceiver();
        // Each worker makes its own one-I/O-thread context, so the socket is not shared with other
        // ZMQ code.
        ZMQ.Context ctx = ZMQ.context(1);
        socket = ctx.socket(ZMQ.DEALER);
        socket.setIdentity(config.getIdentity().getBytes(ZMQ.CHARSET));
        socket.connect(config.getHost() + ":" + config.getPort());
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Object msg = queue.getMsg();
                // A null from the queue sends nothing and the loop asks again.
                if (msg != null) {
                    // sendMore marks the receiver frame as the first part of a two-part message;
                    // the JSON frame completes it.
                    socket.sendMore(receiver);
                    socket.send(JSON.toJSONString(msg));
                }
            } catch (InterruptedException e) {
                // Restoring the interrupt flag makes the while condition false, so the worker
                // stops after the current iteration.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.error("ZMQ发送数据出错：" + e.getMessage(), e);
            }
        }
    }
}
