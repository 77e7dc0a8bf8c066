package com.zw.protocol.web.entity;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

import java.util.Date;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connected web platform client.
 */
@Data
public class WebClient {

    private static final Logger logger = LoggerFactory.getLogger(WebClient.class);

    private String clientId;
    private String address;
    private Date connectionTime;
    private Channel connection;

    /**
     * Same as Device.writeAndFlush: nothing without an active channel, an asynchronous write when
     * writable, otherwise a blocking one.
     */
    public void writeAndFlush(Object msg) {
        if (connection == null || !connection.isActive()) {
            return;
        }
        if (connection.isWritable()) {
            connection.writeAndFlush(msg).addListener(
                    (ChannelFutureListener) future -> {
                        if (!future.isSuccess()) {
                            logger.warn("unexpected push. msg:{} fail:{}", msg, future.cause().getMessage());
                        }
                    });
        } else {
            try {
                connection.writeAndFlush(msg).sync();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                logger.info("write and flush msg exception. msg:[{}]", msg, e);
            }
        }
    }
}
