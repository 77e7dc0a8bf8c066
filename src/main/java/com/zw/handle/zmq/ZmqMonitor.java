/*
 * Keeps one DEALER connection to the first responsive host in a comma-separated list and publishes
 * it through the static socket, linkType and linkIP. While unlinked, run keeps calling pollServer.
 * Once linked, run blocks on the socket's monitor events. Closed, connect-delayed, close-failed,
 * bind-failed and disconnected events count as a broken link. For any of these, the monitor,
 * socket and context are all closed and a new context is made, so the next round reconnects from
 * scratch.
 */
package com.zw.handle.zmq;

import com.zw.component.ZMQConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.zeromq.ZMQ;

public class ZmqMonitor implements Runnable {

    private Logger log = LogManager.getLogger(ZmqMonitor.class);
    private ZMQ.Socket monitor;
    private volatile int socketType = 1;
    /**
     * Static and volatile so other threads can see whether the shared socket is usable.
     */
    public static volatile boolean linkType = false;
    public static String linkIP = "-";
    private Integer port;
    private String[] hosts;
    public static volatile ZMQ.Socket socket;
    private ZMQ.Context ctx = ZMQ.context(1);
    ZMQ.Poller poller;
    private String addr;

    public ZmqMonitor(ZMQConfig config) {
        this.port = config.getPort();
        this.hosts = config.getHost().split(",");
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            // If no host answers, linkType stays false and the loop retries the whole host list
            // straight away.
            if (!linkType) {
                pollServer(hosts, port);
                if (!linkType) {
                    continue;
                }
            }
            // Blocks until the socket's monitor reports an event.
            zmq.ZMQ.Event event = zmq.ZMQ.Event.read(monitor.base());
            socketType = event.event;
            StringBuilder msg = new StringBuilder("推送ZMQ连接异常;异常情况:");
            switch (socketType) {
                case 128:
                    linkType = false;
                    msg.append("连接关闭");
                    break;
                case 2:
                    linkType = false;
                    msg.append("同步连接失败，仍在进行重试");
                    break;
                case 256:
                    linkType = false;
                    msg.append("连接无法被关闭");
                    break;
                case 16:
                    linkType = false;
                    msg.append("socket无法绑定在这个地址上");
                    break;
                case 512:
                    linkType = false;
                    msg.append("会话被破坏");
                    break;
                // Other events, such as a successful connect, keep the link and are only logged.
                default:
                    msg.append("未知状态:" + linkType);
            }
            // The context is recreated because pollServer opens its next sockets and monitor from
            // ctx.
            if(!linkType){//连接异常，断开所有监控，全部关闭
                linkIP = "-";
                monitor.disconnect("inproc://reqmoniter");
                monitor.close();
                
                socket.disconnect(addr);
                socket.setLinger(0);
                socket.close();
                ctx.close();
                ctx = ZMQ.context(1);
            }
            log.error(event.event + "  " + event.addr + ";" + msg.toString());
        }
    }

    /**
     * Tries each host in order. It sends "linking" with flag 1, which is non-blocking, then waits
     * up to 5000 ms for the socket to become readable. The first host that answers is kept; every
     * other tried socket is disconnected and closed with linger 0.
     */
    private void pollServer(String[] hosts, Integer port) {
        for (String host : hosts) {
            socket = ctx.socket(ZMQ.DEALER);
            socket.connect(host + ":" + port);
            poller = ctx.poller();
            poller.register(socket, ZMQ.Poller.POLLIN);
            // The linger of 300000 ms (five minutes) lets unsent messages stay queued; it is set to 0 right before close.
            socket.setLinger(1000 * 60 * 5);
            socket.send("linking", 1);
            if (socket != null) {
                Integer pollResult = poller.poll(5000L);
                if (pollResult != 0) {
                    addr = host + ":" + port;
                    linkIP = host.replace("tcp://", "");
                    // The monitor PAIR must connect to the inproc endpoint within the same
                    // context. The mask 65535 sets all of the low 16 bits, so every event type is
                    // reported.
                    socket.monitor("inproc://reqmoniter", 65535);
                    this.monitor = ctx.socket(ZMQ.PAIR);
                    this.monitor.connect("inproc://reqmoniter");
                    // Set last, so run only reads from the monitor once it is connected.
                    linkType = true;
                    return;
                }
                socket.disconnect(host + ":" + port);
                socket.setLinger(0);
                socket.close();
            }
        }
    }
}
