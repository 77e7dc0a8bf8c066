/*
 * Netty inbound handler for the F3 long-standby server. Each decoded T808Message is logged and
 * handed to the F3MessageHandler. When the connection ends, the channel's device binding is
 * removed from DeviceManager. A reader-idle event closes the channel, which then runs
 * channelInactive, so idle and broken connections share the same cleanup path. Every exception is
 * logged and closes the channel.
 */
package com.zw.protocol.f3standby.handler;

import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.handle.DeviceManager;
import com.zw.handle.f3.F3MessageHandler;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.SocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// F3超长待机-服务器消息处理器
public class F3StandbyHandler extends ChannelInboundHandlerAdapter {
  private static final Logger LOG = LoggerFactory.getLogger(F3StandbyHandler.class);
  private F3MessageHandler messageHandler;
  private RedisQueue redisQueue;
  private MessageBuilder msgUtil;
  private DeviceManager deviceManager;

  public F3StandbyHandler(
      F3MessageHandler handler,
      RedisQueue redisQueue,
      MessageBuilder msgUtil,
      DeviceManager deviceManager) {
    this.messageHandler = handler;
    this.redisQueue = redisQueue;
    this.msgUtil = msgUtil;
    this.deviceManager = deviceManager;
  }

  @Override
  public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
    // The pipeline stage before this one must emit T808Message. Any other object fails the cast
    // and reaches exceptionCaught, which closes the connection.
    T808Message message = (T808Message) msg;
    LOG.info(ctx.channel().remoteAddress()+ "F3超长待机-服务器接收到消息：" + msg.toString());
    messageHandler.handle(ctx, message);
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext context, Throwable cause)
      throws Exception {
    String errorMessage = cause.getMessage();
    // The two known disconnect texts, the Windows-style forced close and the Unix peer reset, are
    // logged without a stack trace. Anything else logs the full throwable.
    if (errorMessage != null && errorMessage.contains("远程主机强迫关闭了一个现有的连接")) {
      LOG.error("F3超长待机-服务器-远程主机强迫关闭了一个现有的连接" + cause.getMessage());
    } else if (errorMessage != null && errorMessage.contains("Connection reset by peer")) {
      LOG.error("F3超长待机-服务器连接异常" + cause.getMessage());
    } else {
      LOG.error("F3超长待机-服务器未知异常-{}", cause.getMessage(), cause);
    }
    context.close();
  }

  // 与远程客户端断开后，将对应关系移除
  @Override
  public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    // Look the device up before removeByChannel, so its number and monitor name can still be
    // logged.
    T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
    if(device!=null){
      LOG.info(ctx.channel().remoteAddress()+";F3超长待机-设备断开连接(" + device.getDeviceNumber() + ")," + "绑定监控对象：" + device.getMonitorName());
    }
    deviceManager.removeByChannel(ctx.channel());
    // Pass the event on so later handlers in the pipeline also see the disconnect.
    ctx.fireChannelInactive();
  }
  @Override
  public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
    Channel channel = ctx.channel();
    if (evt instanceof IdleStateEvent) {
      IdleStateEvent e = (IdleStateEvent) evt;
      // This fires only if an IdleStateHandler sits earlier in the pipeline. Closing here leads to
      // channelInactive, which unbinds the device.
      if (e.state() == IdleState.READER_IDLE) {
        channel.close();
        if(LOG.isDebugEnabled()){
          LOG.debug( channel.remoteAddress()+"---No data was received for a while ,read time out... ...");
        }
      }
    }

  }
  public SocketAddress getLocalAddress(ChannelHandlerContext context) {
    return context.channel().localAddress();
  }

  public SocketAddress getRemoteAddress(ChannelHandlerContext context) {
    return context.channel().remoteAddress();
  }
}
