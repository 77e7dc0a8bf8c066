/*
 * Opens the TH protocol TCP listener after Spring injection, using the port, socket buffer sizes
 * and reader idle timeout from th.* properties. In each connection's pipeline, inbound data goes
 * from ThMessageDecoder through a read-only IdleStateHandler to ThInboundHandler, and writes from
 * that handler flow back through ThMessageEncoder.
 */
package com.zw.protocol.server.start;

import com.zw.handle.DeviceManager;
import com.zw.handle.queue.RedisQueue;
import com.zw.handle.th.ThMsgHandler;
import com.zw.protocol.server.TCPServerExecutor;
import com.zw.protocol.th.factory.ThInboundHandler;
import com.zw.protocol.th.factory.ThMessageDecoder;
import com.zw.protocol.th.factory.ThMessageEncoder;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * th协议启动类
 */
@Component
public class ThServerStart {
    private static final Logger log = Logger.getLogger(ThServerStart.class);

    @Autowired
    private ThMsgHandler thMsgHandler;

    @Value("${th.port}")
    private Integer port;

    @Value("${th.soSndbuf}")
    private Integer soSndbuf;

    @Value("${th.soRcvbuf}")
    private Integer soRcvbuf;

    @Value("${th.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Autowired
    private DeviceManager deviceManager;
    @Autowired
    private MessageBuilder msgUtil;
    @Autowired
    private RedisQueue redisQueue;

    @PostConstruct
    public void init() {
        ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                // New codec and handler instances are made per connection, while DeviceManager,
                // RedisQueue, MessageBuilder and ThMsgHandler are single beans shared by every
                // connection; only the reader timeout is active, since the zeros disable the other
                // two.
                ch.pipeline().addLast(new ThMessageDecoder(deviceManager))
                        .addLast(new ThMessageEncoder(deviceManager))
                        .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                        .addLast(new ThInboundHandler( thMsgHandler, deviceManager, redisQueue,msgUtil));
            }
        };
        // A failure from start is logged instead of rethrown, so bean creation succeeds and the
        // application runs without the TH port.
        try {
            TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
            tcpServerExecutor.start(port, soSndbuf, soRcvbuf, channelInitializer);
        } catch (Exception e) {
            log.error("服务器启动失败", e);
        }
    }
}
