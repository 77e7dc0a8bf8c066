/*
 * Binds a Netty UDP server on a port with broadcast enabled, building the datagram channel's
 * pipeline from the given initializer. start does nothing if the bound channel is already active.
 * Otherwise it binds, waits for the bind to finish and returns. The event loop group lives exactly
 * as long as the channel, because a close-future listener shuts it down, so close() also releases
 * the threads.
 */
package com.zw.protocol.server;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UDPServerExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(UDPServerExecutor.class);

    private Channel channel;

    public Channel getChannel() {
        return channel;
    }

    public void start(int port, ChannelInitializer channelInitializer) throws Exception {
        boolean started = started();
        if (started) {
            return;
        }
        executor(port, channelInitializer);
        LOG.info("UDP server started, port={}", port);
    }

    /**
     * udp服务端执行
     */
    private void executor(int port, ChannelInitializer channelInitializer) throws ExecutionException, InterruptedException {
        Bootstrap b = new Bootstrap();
        EventLoopGroup group = new NioEventLoopGroup();
        try {
            b.group(group)
                    .channel(NioDatagramChannel.class)
                    .option(ChannelOption.SO_BROADCAST, true)
                    .handler(channelInitializer);
            ChannelFuture channelFuture = b.bind(port).sync();
            channel = channelFuture.channel();
            channel.closeFuture().addListener(future -> group.shutdownGracefully());
        } catch (Exception e) {
            // Without this shutdown, a failed bind would leave the group's threads running; the
            // exception is still passed on to start's caller.
            group.shutdownGracefully();
            throw e;
        }
    }

    public boolean started() {
        return channel != null && channel.isActive();
    }

    public void close() {
        if (channel != null && channel.isActive()) {
            channel.close();
        }
    }
}
