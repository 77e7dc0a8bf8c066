/*
 * start binds a Netty NIO server on the port with the given initializer and keeps the bound
 * channel, so a later start while that channel is active does nothing. One boss thread accepts
 * connections and a default-sized worker group serves them; on success neither group is shut down
 * here.
 */
package com.zw.protocol.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP server: binds the port and returns; the Netty groups keep serving in the background.
 */
public class TCPServerExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(TCPServerExecutor.class);

    private Channel channel;

    /**
     * @param soSndbuf send buffer of each connection in KB
     * @param soRcvbuf receive buffer of each connection in KB
     */
    public void start(int port, int soSndbuf, int soRcvbuf, ChannelInitializer channelInitializer) throws Exception {
        // A previous start whose channel is still active makes this a no-op; once that channel is
        // closed, start binds again.
        boolean started = started();
        if (started) {
            return;
        }
        executor(port, soSndbuf, soRcvbuf, channelInitializer);
        LOG.info("TCP server started, port={}", port);
    }

    private void executor(int port, int soSndbuf, int soRcvbuf, ChannelInitializer channelInitializer) throws InterruptedException {
        EventLoopGroup bossGroup = new NioEventLoopGroup(1);
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        try {
            ServerBootstrap b = new ServerBootstrap();
            // The listener gets a backlog of 1024 and address reuse; each accepted connection gets
            // no Nagle delay, keepalive, pooled buffers and buffer sizes converted from KB, e.g.
            // 64 gives 65536 bytes.
            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .option(ChannelOption.SO_BACKLOG, 1024)
                    .option(ChannelOption.SO_REUSEADDR, true)
                    .childOption(ChannelOption.TCP_NODELAY, true)
                    .childOption(ChannelOption.SO_KEEPALIVE, true)
                    .childOption(ChannelOption.SO_SNDBUF, soSndbuf * 1024)
                    .childOption(ChannelOption.SO_RCVBUF, soRcvbuf * 1024)
                    .childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                    .childHandler(channelInitializer);
            // sync() blocks until the bind completes and rethrows its failure, such as a port
            // already in use.
            ChannelFuture channelFuture = b.bind(port).sync();
            channel = channelFuture.channel();
        } catch (Exception e) {
            // On failure both groups are released before rethrowing, so their threads do not
            // linger.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            throw e;
        }
    }

    private boolean started() {
        return channel != null && channel.isActive();
    }
}
