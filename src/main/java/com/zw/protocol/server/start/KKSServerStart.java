/*
 * Starts the KKS TCP listener once Spring has injected the port, socket buffer sizes, idle timeout
 * and shared beans. In each connection's pipeline, inbound bytes pass through KksDecoder, then
 * IdleStateHandler, then KksHandler, and writes from KksHandler travel back through KksEncoder.
 * DeviceManager is shared by the codec and the handler.
 */
package com.zw.protocol.server.start;

import com.zw.handle.DeviceManager;
import com.zw.handle.kks.KKSMsgHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.kks.coder.factory.KksDecoder;
import com.zw.protocol.kks.coder.factory.KksEncoder;
import com.zw.protocol.kks.coder.factory.KksHandler;
import com.zw.protocol.server.TCPServerExecutor;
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
 * kks协议启动类
 */
@Component
public class KKSServerStart {
    private static final Logger log = Logger.getLogger(KKSServerStart.class);

    @Value("${kks.port}")
    private Integer port;
    @Value("${kks.soSndbuf}")
    private Integer soSndbuf;
    @Value("${kks.soRcvbuf}")
    private Integer soRcvbuf;
    @Value("${kks.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Autowired
    private KKSMsgHandler kksMsgHandler;
    @Autowired
    private RedisQueue redisQueue;
    @Autowired
    private MessageBuilder msgUtil;
    @Autowired
    private DeviceManager deviceManager;

    /**
     * Runs after field injection, so every value and bean the initializer captures is already set.
     */
    @PostConstruct
    public void init() {
        ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                // initChannel runs once per accepted connection, so each gets new codec and
                // handler instances while the injected beans are shared; the two zeros turn off
                // the write and all-idle timers.
                ch.pipeline()
                        .addLast(new KksDecoder(deviceManager))
                        .addLast(new KksEncoder(deviceManager))
                        .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                        .addLast(new KksHandler(kksMsgHandler, msgUtil, redisQueue).withDeviceManager(deviceManager));
            }
        };
        // A failure from start is logged and swallowed, so the Spring context still comes up
        // without this listener.
        try {
            TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
            tcpServerExecutor.start(port, soSndbuf, soRcvbuf, channelInitializer);
        } catch (Exception e) {
            log.error("服务器启动失败", e);
        }
    }

}
