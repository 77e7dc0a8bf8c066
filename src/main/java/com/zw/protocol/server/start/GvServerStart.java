/*
 * Starts the GV TCP server once Spring has built this component. DelimiterBasedFrameDecoder cuts
 * each connection's byte stream into frames at '$', and GvDecoder decodes them for
 * GvServerHandler, which also receives reader-idle events. Replies go out through GvEncoder. Port,
 * socket buffer sizes and idle time come from the gv.* properties.
 */
package com.zw.protocol.server.start;

import com.zw.handle.DeviceManager;
import com.zw.handle.gv.GvMsgHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.gv.factory.GvDecoder;
import com.zw.protocol.gv.factory.GvEncoder;
import com.zw.protocol.gv.factory.GvServerHandler;
import com.zw.protocol.server.TCPServerExecutor;
import com.zw.protocol.util.MessageBuilder;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * gv接入数据处理
 */
@Component
public class GvServerStart {

    private static final Logger log = Logger.getLogger(GvServerStart.class);

    @Autowired
    private GvMsgHandler gvMsgHandler;

    @Value("${gv.port}")
    private Integer port;

    @Value("${gv.soSndbuf}")
    private Integer soSndbuf;

    @Value("${gv.soRcvbuf}")
    private Integer soRcvbuf;

    @Value("${gv.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Autowired
    private RedisQueue redisQueue;

    @Autowired
    private MessageBuilder msgUtil;

    @Autowired
    private DeviceManager deviceManager;


    @PostConstruct
    public void init() {
        ChannelInitializer channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel channel) throws Exception {
                channel.pipeline()
                        .addLast(new DelimiterBasedFrameDecoder(10000, Unpooled.copiedBuffer("$".getBytes())))
                        .addLast(new GvDecoder())
                        .addLast(new GvEncoder())
                        .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                        .addLast(new GvServerHandler(gvMsgHandler,redisQueue,msgUtil,deviceManager));
            }
        };
        try {
            new TCPServerExecutor().start(port, soSndbuf,soRcvbuf,channelInitializer);
        } catch (Exception e) {
            // The error is only logged, so the rest of the application still starts, without this
            // listener.
            log.error("服务器启动失败", e);
        }
    }
}
