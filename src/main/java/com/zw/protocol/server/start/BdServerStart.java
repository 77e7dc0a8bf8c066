/*
 * Starts the BD device TCP server once Spring has built this component. LineBasedFrameDecoder
 * splits the incoming bytes into lines, and BDMessageDecoder decodes each line for
 * BdChannelHandler, which also receives reader-idle events. BDMessageEncoder encodes the replies.
 * Port, socket buffer sizes and idle time come from the bd.* properties and are passed to
 * TCPServerExecutor.
 */
package com.zw.protocol.server.start;

import com.zw.handle.DeviceManager;
import com.zw.handle.bdtd.BdMsgHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.bd.factory.BDMessageDecoder;
import com.zw.protocol.bd.factory.BDMessageEncoder;
import com.zw.protocol.bd.factory.BdChannelHandler;
import com.zw.protocol.server.TCPServerExecutor;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 设备接入数据处理
 */
@Component
public class BdServerStart {

    private static final Logger log = Logger.getLogger(BdServerStart.class);

    @Autowired
    private BdMsgHandler bdMsgHandler;

    @Value("${bd.port}")
    private Integer port;

    @Value("${bd.soSndbuf}")
    private Integer soSndbuf;

    @Value("${bd.soRcvbuf}")
    private Integer soRcvbuf;

    @Value("${bd.netty.readerIdleTimeSeconds}")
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
                // A frame ends at \n or \r\n, and the delimiter is stripped. A line longer than
                // 2048 bytes is rejected by the decoder instead of being kept in the buffer. The
                // BdChannelHandler gets the DeviceManager through withDeviceManager, not through
                // its constructor.
                channel.pipeline().addLast(new LineBasedFrameDecoder(2 * 1024))
                        .addLast(new BDMessageDecoder())
                        .addLast(new BDMessageEncoder())
                        .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                        .addLast(new BdChannelHandler(bdMsgHandler,redisQueue, msgUtil).withDeviceManager(deviceManager));
            }
        };
        try {
            new TCPServerExecutor().start(port, soSndbuf,soRcvbuf,channelInitializer);
        } catch (Exception e) {
            // The error is only logged, so the Spring context and the other servers still start.
            log.error("服务器启动失败", e);
        }
    }
}
