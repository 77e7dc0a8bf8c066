/*
 * Netty inbound handler for UDP packets. channelRead0 passes each datagram to handleDatagram,
 * which decodes its content with a new MessageDecoder. When a message results, it hands the
 * context, the message and the original packet to the BSJHandler given at construction.
 */
package com.zw.protocol.bsj.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.bsj.BSJMessage;
import com.zw.handle.bsj.BSJHandler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatagramDecodeHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    private final static Logger LOG = LoggerFactory.getLogger(DatagramDecodeHandler.class);
    private BSJHandler handler;

    public DatagramDecodeHandler(BSJHandler handler) {
        this.handler = handler;
    }

    protected void handleDatagram(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {
        BSJMessage message = new MessageDecoder().decode(msg.content());
        // This line runs before the null check, so rejected frames are logged too, as null.
        LOG.info("博实结-服务器接收到消息：" + JSON.toJSONString(message));
        if (message != null) {
            this.handler.handle(ctx, message, msg);
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext context, DatagramPacket o) throws Exception {
        handleDatagram(context, o);
    }
}
