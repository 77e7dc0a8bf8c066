/*
 * Starts the ASO TCP server once Spring has built this component. Each accepted connection gets
 * its own pipeline. AsoDecoderFactory turns bytes into messages, IdleStateHandler watches for
 * periods with no reads, and AsoChannelHandler receives the decoded messages and idle events; its
 * writes pass back through AsoEncoderFactory. TCPServerExecutor sets up the listening socket with
 * the configured port and buffer sizes.
 */
package com.zw.protocol.server.start;

import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.aso.ASOMessageHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.aso.coder.factory.AsoDecoderFactory;
import com.zw.protocol.aso.coder.factory.AsoEncoderFactory;
import com.zw.protocol.aso.handler.AsoChannelHandler;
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
public class ASOServerStart {

    private static final Logger log = Logger.getLogger(ASOServerStart.class);

    @Autowired
    private ASOMessageHandler asoMessageHandler;

    @Value("${aso.port}")
    private Integer port;

    @Value("${aso.soSndbuf}")
    private Integer soSndbuf;

    @Value("${aso.soRcvbuf}")
    private Integer soRcvbuf;

    @Value("${aso.netty.readerIdleTimeSeconds}")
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

            // initChannel runs once for each accepted connection, so every handler here is a new
            // instance per channel; only the injected managers, queue and builder are shared.
            ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel channel) throws Exception {
                    channel.pipeline()
                            .addLast(new AsoDecoderFactory(deviceManager,registerManager))
                            .addLast(new AsoEncoderFactory(201301,deviceManager))
                            .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                            .addLast(new AsoChannelHandler(asoMessageHandler,redisQueue,msgUtil,deviceManager));
                }
            };
            new TCPServerExecutor().start(port, soSndbuf,soRcvbuf,channelInitializer);
        } catch (Exception e) {
            // The error is logged and not rethrown, so the Spring context still starts, just
            // without this server.
            log.error("服务器启动失败", e);
        }
    }
}
