/*
 * Runs a ZMQ broker and a receiver that feed T809ZMQQueue. The constructor starts a "PROXY" task
 * on the executor pool: it binds a ROUTER on the configured TCP port and a DEALER on the inproc
 * endpoint, then relays between them. run(), started separately, connects its own DEALER to that
 * inproc endpoint. It takes each incoming message's content frame and queues it as a UTF-8 string.
 */
package com.zw.handle.zmq;

import com.zw.component.F3ExecutorPoolCom;
import com.zw.component.T809ZMQConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.ZFrame;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

public class T809ZMQServer implements Runnable {

    private Logger logger = LoggerFactory.getLogger(T809ZMQServer.class);
    private ZMQ.Context ctx;
    private ZMQ.Socket frontend;
    private String inproc;
    private T809ZMQQueue queue;

    public T809ZMQServer(T809ZMQConfig t809ZMQConfig, T809ZMQQueue t809ZMQQueue, F3ExecutorPoolCom f3ExecutorPoolCom) {
        inproc = t809ZMQConfig.getInproc();
        queue = t809ZMQQueue;
        // Created before either task starts: the proxy task and run() share this context, since
        // inproc endpoints only connect within one context (the worker may connect before the bind).
        ctx = ZMQ.context(3);

        // ZMQ.proxy blocks for as long as the context lives, so ctx.term runs only once the proxy
        // returns.
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("PROXY", new Runnable() {

            @Override
            public void run() {
                frontend = ctx.socket(ZMQ.ROUTER);
                frontend.bind("tcp://*:" + t809ZMQConfig.getPort());
                ZMQ.Socket backend = ctx.socket(ZMQ.DEALER);
                backend.bind("inproc://" + t809ZMQConfig.getInproc());
                logger.warn("T809-ZMQ Server start!");
                ZMQ.proxy(frontend, backend, null);
                ctx.term();
            }
        });
    }

    @Override
    public void run() {
        ZMQ.Socket worker = ctx.socket(ZMQ.DEALER);
        worker.connect("inproc://" + inproc);
        ZMsg msg = null;
        boolean flage = true;
        while (flage) {
            msg = ZMsg.recvMsg(worker);
            // The ROUTER prepends the sender's identity frame, so the first pop is the address and
            // the second is the payload; any further frames are discarded with the message.
            ZFrame address = msg.pop();
            ZFrame content = msg.pop();
            try {
                logger.info("接收Storm信息:" + new String(content.getData(), ZMQ.CHARSET));
                // Only an interrupt while queuing ends the loop; the flag is restored and flage is
                // cleared.
                queue.sendMsg(new String(content.getData(), ZMQ.CHARSET));
            } catch (InterruptedException e) {
                logger.error("接收Storm异常:" + e.getMessage(),e);
                Thread.currentThread().interrupt();
                flage = false;
            }
            // Frames popped from a ZMsg are no longer owned by it, so address and content are
            // destroyed separately from msg.
            if (content != null) {
                msg.destroy();
                address.destroy();
                content.destroy();
            }
        }
    }
}
