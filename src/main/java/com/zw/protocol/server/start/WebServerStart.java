/*
 * Opens the TCP listener for web-side messages, configured by web.* properties. Incoming bytes are
 * split into length-prefixed frames, passed to JsonMessageDecoder, watched for read inactivity and
 * then handed to WebServerChannelHandler, which works with the shared WebServerHandler bean.
 * Replies pass back through JsonMessageEncoder.
 */
package com.zw.protocol.server.start;

import com.zw.handle.WebServerHandler;
import com.zw.protocol.server.TCPServerExecutor;
import com.zw.protocol.web.server.JsonMessageDecoder;
import com.zw.protocol.web.server.JsonMessageEncoder;
import com.zw.protocol.web.server.WebServerChannelHandler;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * web服务启动类
 */
@Component
public class WebServerStart {
    private static final Logger log = Logger.getLogger(WebServerStart.class);

    @Autowired
    private WebServerHandler webServerHandler;

    @Value("${web.port}")
    private Integer port;

    @Value("${web.soSndbuf}")
    private Integer soSndbuf;

    @Value("${web.soRcvbuf}")
    private Integer soRcvbuf;

    @Value("${web.netty.readerIdleTimeSeconds}")
    private Integer readerIdleTimeSeconds;

    @Value("${web.maxFrameLength}")
    private Integer maxFrameLength;

    @PostConstruct
    public void init() {
        ChannelInitializer channelInitializer = null;
        channelInitializer = new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                // Each frame is a 4-byte big-endian length at offset 0 followed by that many body
                // bytes; the final argument strips the prefix, so JsonMessageDecoder sees only the
                // body. Netty counts the prefix against maxFrameLength: with 1024, a body of up to
                // 1020 bytes passes, and a larger declared length raises TooLongFrameException.
                ch.pipeline()
                        .addLast(new LengthFieldBasedFrameDecoder(maxFrameLength, 0, 4, 0, 4))
                        .addLast(new JsonMessageDecoder(maxFrameLength))
                        .addLast(new JsonMessageEncoder())
                        .addLast("idleStateHandler", new IdleStateHandler(readerIdleTimeSeconds, 0, 0))
                        .addLast(new WebServerChannelHandler( webServerHandler));
            }
        };

        // A failure from start is logged and swallowed, so the rest of the application starts
        // without the web port.
        try {
            TCPServerExecutor tcpServerExecutor = new TCPServerExecutor();
            tcpServerExecutor.start(port, soSndbuf, soRcvbuf, channelInitializer);
        } catch (Exception e) {
            log.error("服务器启动失败", e);
        }
    }
}
