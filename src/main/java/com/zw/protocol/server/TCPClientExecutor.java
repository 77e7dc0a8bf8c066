/*
 * Keeps a Netty TCP client connected to a configured host and port, and reconnects after every
 * disconnect or failed attempt. start records the target, the initializer and an optional T809
 * manager, then calls executor unless the current channel is already active. executor runs each
 * connection attempt on its own single-thread executor with a new event loop group. That thread
 * blocks until the connection closes, then shuts down the group and calls reConnectServer, which
 * waits ten seconds and calls executor again. setActive(false) ends this cycle, and so can the
 * T809 platform settings.
 */
package com.zw.protocol.server;

import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.handle.t809.T809Manager;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TCPClientExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(TCPClientExecutor.class);

    /**
     * Set on the connect thread once the connection is made; started() and executor() read it to
     * decide whether a new connection is needed.
     */
    private Channel channel;

    /**
     * When false, executor returns at once, so no further connect or reconnect takes place.
     */
    private boolean active = true;

    private String host;

    private String plateId;

    private Integer centerId;

    private Integer port;

    private T809Manager t809Manager;

    private ChannelInitializer channelInitializer;

    public String getHost() {
        return host;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Stores the settings that every later reconnect reuses; if the channel is already active, the
     * call only updates them.
     */
    public void start(String host, int port, ChannelInitializer channelInitializer,T809Manager t809Manager) throws Exception {

        this.host = host;
        this.port = port;
        this.t809Manager = t809Manager;
        this.channelInitializer = channelInitializer;

        boolean started = started();
        if (started) {
            return;
        }
        executor();
    }

    /**
     * Same as the other start, plus centerId, which reConnectServer combines with the host to look
     * up the T809 platform settings.
     */
    public void start(String host, int port, ChannelInitializer channelInitializer,T809Manager t809Manager,String plateId,Integer centerId) throws Exception {

        this.host = host;
        this.port = port;
        this.plateId = plateId;
        this.t809Manager = t809Manager;
        this.centerId = centerId;
        this.channelInitializer = channelInitializer;

        boolean started = started();
        if (started) {
            return;
        }
        executor();
    }

    //netty客户端启动
    private void executor() throws ExecutionException, InterruptedException {
        if (!active) {
            return;
        }
        if (channel == null || !channel.isActive()) {
            // Uses one third of the processors. With fewer than three processors this is 0, which
            // makes Netty use its default thread count.
            EventLoopGroup group = new NioEventLoopGroup(Runtime.getRuntime().availableProcessors() / 3);
            ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
            // The task covers the whole life of the connection, so executor returns to its caller
            // without waiting for the connect.
            connectExecutor.submit(() -> {
                try {
                    Bootstrap client = new Bootstrap();
                    client.group(group)
                            .channel(NioSocketChannel.class)
                            .option(ChannelOption.TCP_NODELAY, true)
                            .option(ChannelOption.SO_KEEPALIVE, true)
                            .option(ChannelOption.SO_SNDBUF, 64 * 1024)
                            .option(ChannelOption.SO_RCVBUF, 64 * 1024)
                            .option(ChannelOption.RCVBUF_ALLOCATOR, AdaptiveRecvByteBufAllocator.DEFAULT)
                            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10 * 1000)
                            .option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT)
                            .option(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 8 * 1024)
                            .option(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 32 * 1024)
                            .handler(new LoggingHandler(LogLevel.INFO))
                            .handler(channelInitializer);
                    ChannelFuture channelFuture = client.connect(host, port).sync();
                    channel = channelFuture.channel();
                    // Blocks this task's thread until the connection closes, so the finally block
                    // below runs only after a disconnect.
                    channelFuture.channel().closeFuture().sync();
                } catch (Exception e) {
                    // Timeout and refused-connection messages, in English or the localized form,
                    // are logged without a stack trace. Returning here still runs the finally
                    // block, so a failed attempt is retried as well.
                    if (e.getMessage() != null && e.getMessage().contains("connection timed out")) {
                        LOG.error("Client executor：" + e.getMessage());
                        return null;
                    } else if (e.getMessage() != null && e.getMessage().contains("拒绝连接")) {
                        LOG.error("Client executor exception：" + e.getMessage());
                        return null;
                    } else if (e.getMessage() != null && e.getMessage().contains("Connection refused")) {
                        LOG.error("Client executor exception：" + e.getMessage());
                        return null;
                    } else {
                        LOG.error("Client executor exception", e);
                    }
                } finally {
                    // Each attempt owns its own group, so this group is shut down before the next
                    // attempt creates a new one.
                    group.shutdownGracefully().sync();
                    reConnectServer(); //连接结束后重连
                }
                return null;
            });
            // The submitted task still runs to completion, but this executor takes no new tasks;
            // the next attempt gets a fresh executor.
            connectExecutor.shutdown();
        }
    }

    public boolean started() {
        return channel != null && channel.isActive();
    }


    /**
     * 重连服务
     */
    private void reConnectServer() {
        try {
            String msg = "";
            // Only a T809 link checks platform settings. Reconnecting ends if no settings exist
            // for this host and center, or if the main-client value is 0.
            if (t809Manager != null) {
                msg = "T809链路";
                T809PlatformParam platformParam = t809Manager.getPlatformParamByMainIp(host,centerId);
                if(platformParam == null){
                    return;
                }
                if (platformParam.getMainClient().equals(0)) {
                    LOG.error(msg+"[" + host + "]客户端未断线重连:" + platformParam.getMainClient());
                    return;
                }
            }
            // A fixed ten-second pause between attempts; an interrupt lands in the catch below and
            // ends the cycle.
            TimeUnit.MILLISECONDS.sleep(10000);
            LOG.info(msg+"[" + host + "]客户端进行断线重连");
            // Runs on the old connection's thread; it submits the new attempt and returns, so that
            // thread can finish.
            executor();
        } catch (Exception e) {
            LOG.error("客户端重连失败", e);
        }
    }
}
