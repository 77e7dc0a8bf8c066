/*
 * Starts the F3 standby TCP server once Spring has built this component, using the f3standby.*
 * properties for port, socket buffers and reader idle time. Each accepted connection gets new
 * instances of F3StandbyDecodeFactory, F3StandbyEncodeFactory, an IdleStateHandler and
 * F3StandbyHandler. F3StandbyHandler sits last, so it receives the decoded messages and idle
 * events, and its writes go back out through the encoder. The decoder and encoder share the
 * injected DeviceManager, and the decoder also gets RegisterManager.
 */
package com.zw.protocol.server.start;

import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.f3.F3MessageHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.f3standby.coder.factory.F3StandbyDecodeFactory;
import com.zw.protocol.f3standby.coder.factory.F3StandbyEncodeFactory;
import com.zw.protocol.f3standby.handler.F3StandbyHandler;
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

@Component
public class F3ServerStart {

    private static final Logger log = Logger.getLogger(F3ServerStart.class);

    @Autowired
    private F3MessageHandler f3MessageHandler;

    @Value("${f3standby.port}")
    private Integer port;

    @Value("${f3standby.soSndbuf}")
    private Integer soSndbuf;

    @Value("${f3standby.soRcvbuf}")
    private Integer soRcvbuf;

    @Value("${f3standby.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Autowired
    private RedisQueue redisQueue;

    @Autowired
    private MessageBuilder msgUtil;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private DeviceManager deviceManager;


    @PostConstruct
    public void init() {
        try {
            ChannelInitializer channelInitializer = null;
            channelInitializer = new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel channel) throws Exception {
                    channel.pipeline()
                            .addLast(new F3StandbyDecodeFactory(deviceManager,registerManager))
                            .addLast(new F3StandbyEncodeFactory(201302,deviceManager))
                            .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                            .addLast(new F3StandbyHandler(f3MessageHandler,redisQueue,msgUtil,deviceManager));
                }
            };
            new TCPServerExecutor().start(port, soSndbuf,soRcvbuf,channelInitializer);
        } catch (Exception e) {
            // The error is not rethrown, so a port clash or a bad setting leaves the application
            // running without this server; the logged port shows which listener failed.
            log.error("F3 standby TCP server failed to start on port " + port, e);
        }
    }
}
