/*
 * Starts a UDP listener on the bjs.port property once Spring has built this component, and
 * installs DatagramDecodeHandler with the shared BSJHandler on the datagram channel. A start
 * failure is only logged, so the application keeps running without the listener.
 */
package com.zw.protocol.server.start;

import com.zw.handle.bsj.BSJHandler;
import com.zw.protocol.bsj.coder.factory.DatagramDecodeHandler;
import com.zw.protocol.server.UDPServerExecutor;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.nio.NioDatagramChannel;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BSJServerStart {

    private static final Logger log = Logger.getLogger(BSJServerStart.class);

    @Value("${bjs.port}")
    private Integer port;

    @Autowired
    private BSJHandler bsjHandler;

    @PostConstruct
    public void init() {
        // A UDP server has a single bound channel, so this initializer runs once at bind time
        // rather than once per client.
        ChannelInitializer channelInitializer = new ChannelInitializer<NioDatagramChannel>() {
            @Override
            public void initChannel(NioDatagramChannel channel) throws Exception {
                channel.pipeline().addLast(new DatagramDecodeHandler(bsjHandler));
            }
        };
        try {
            new UDPServerExecutor().start(port, channelInitializer);
        } catch (Exception e) {
            log.error("服务器启动失败", e);
        }
    }
}
