/*
 * Handles T808 messages that arrive on a peer platform connection. It looks up the registered
 * device for the message's mobile number, logs the message and routes it by message ID. Most IDs
 * go to T808MessageHandler to be handled and forwarded. Registration and logout are handled here,
 * and authentication is passed to T808ReceiveServerHandler. Device state is shared through the
 * T808ReceiveManager singleton, DeviceManager and a status entry queued to Redis.
 */
package com.zw.handle.t808;

import com.alibaba.fastjson.JSON;
import com.zw.domain.RedisBean;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.Register;
import com.zw.domain.msg.t808.body.RegisterAck;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.handle.queue.RedisQueue;
import com.zw.protocol.util.AuthCodeGenerator;
import com.zw.protocol.util.MessageBuilder;
import com.zw.protocol.util.T808MessageHandler;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T808PeerServerHandler {

	@Autowired
	private MessageBuilder msgUtil;

	@Autowired
	private RegisterManager registerManager;

	@Autowired
	private T808MessageHandler t808MessageUtil;
	
	@Autowired
    private DeviceManager deviceManager;
	
	@Autowired
	private RedisQueue redisQueue;

	@Autowired
	private T808ReceiveServerHandler receiveServerHandler;
	
    private static final Logger LOG = LoggerFactory.getLogger(T808PeerServerHandler.class);
	
	public void handle(ChannelHandlerContext ctx, T808Message msg) throws Exception {
		T808MsgHead head = msg.getMsgHead();
		Integer msgID = head.getMsgID();
		String mobile = head.getMobile();
		// getPeerDevice reads only the registered-device map, so a device is found here only once
		// it has been registered.
		T808Device device = T808ReceiveManager.getInstance().getPeerDevice(mobile);
		StringBuilder logmsg= new StringBuilder("T808服务器接收到同级平台转发消息：上级平台地址：");
		logmsg.append(ctx.channel().remoteAddress().toString());
		logmsg.append(" 消息内容：").append(JSON.toJSONString(msg));
        // Register messages (256) always take this branch, so no device is put into DeviceManager
        // for them even when one is known.
        if ((device == null) || (msgID.intValue() == 256)) {
            logmsg.append(" 平台无设备绑定信息：").append(mobile);
            LOG.info(logmsg.toString());
        } else {
            logmsg.append(" 设备信息：").append(device.getDeviceNumber());
            logmsg.append(" ").append(device.getSimcardNumber()).append(" ").append(device.getMonitorName());
            // This branch reads getMonitorInfo without a null check, so a registered peer device
            // is expected to carry monitor info.
            logmsg.append(" 车辆信息:").append(device.getMonitorInfo().getSimcardNumber()).append(" ");
            logmsg.append(device.getMonitorInfo().getMonitorName());
            deviceManager.put(device, mobile);
            LOG.info(logmsg.toString());
        }
       
        // A message without a body is handled and forwarded as it is, except logout (3), which
        // must still reach logout.
        if (msg.getMsgBody() == null && !msgID.equals(3)) {
            t808MessageUtil.handleAndForward(msg, device, false, ctx);
            return;
        }
      switch (msgID.intValue()) {
      case 1:
      case 2:
      case 260:
      case 263:
      case 264:
      case 769:
      case 770:
      case 1280:
      case 1792:
      case 2053:
      case 2304:
      case 4614:
      case 4616:
    	  // These IDs are handled and forwarded with the flag false; the group starting at 771
    	  // passes true.
    	  t808MessageUtil.handleAndForward(msg, device, false, ctx);
          break;
      case 3: 
    	  logout(ctx.channel(), device, msg);
    	  break;
      case 256: //终端注册
          device=register(ctx, msg, device);
          break;
      case 258: //终端鉴权
          receiveServerHandler.auth(ctx, msg, device);
          break;
      case 512:
      case 513:
      case 1796:
    	  // These IDs go through dispatchMessage instead of handleAndForward.
    	  t808MessageUtil.dispatchMessage(msg, device, ctx);
          break;
      case 771:
      case 1793:
      case 1794:
      case 4101:
      case 4613:
    	  t808MessageUtil.handleAndForward(msg, device, true, ctx);
    	  break;
      case 2049: 
    	  // A multimedia upload gets its own reply; IDs not listed fall to default and are
    	  // ignored.
    	  t808MessageUtil.replyMultimediaUpload(device, msg);
          break;    	  
      default:
          break;
      }
    }
    
    private T808Device register(ChannelHandlerContext ctx,T808Message message,T808Device device) {
        String mobile = message.getMsgHead().getMobile();
        Register register = (Register)message.getMsgBody();
        // checkRegister returns 0 for a mobile already in the registered-device map, clearing its
        // superior-device entry, and 4 otherwise.
        int regRet = T808ReceiveManager.getInstance().checkRegister(mobile);
        RegisterAck ack = null;

        if (regRet == 0) {
            // The superior-device entry must be added back before getDevice, which returns null
            // unless that entry exists; without it the next line would get a null device.
            T808ReceiveManager.getInstance().addSuperiorDevice(mobile, ctx.channel());
            device = T808ReceiveManager.getInstance().getDevice(mobile);
            // The auth code is made from the mobile number plus a fixed suffix, and the same code
            // is sent in the ack below.
            device.setAuthCode(AuthCodeGenerator.generateAuthCode(mobile + "ZWLBS"));
            device.setChannel(ctx.channel());
            T808ReceiveManager.getInstance().addRegisterDevice(device);
            // The ack echoes the request's serial number with result 0 and the auth code.
            ack = new RegisterAck(message.getMsgHead().getMsgSN(),regRet,device.getAuthCode());
        } else {
            ack = new RegisterAck(message.getMsgHead().getMsgSN(),regRet,null);
            // For an unregistered terminal (4), a device is built from the register body and
            // passed to RegisterManager; the ack carries result 4 and no auth code.
            if (regRet == 4) {
                device = new T808Device();
                device.setDeviceNumber(register.getDeviceImei());
                device.setMonitorName(register.getPlateLicense());
                device.setProvinceId(register.getProvinceId());
                device.setCityId(register.getCityId());
                device.setVenderName(register.getVenderName());
                device.setType(register.getDeviceType());
                device.setPlateColor(register.getPlateColor());
                device.setSimcardNumber(mobile);
                device.setAuthCode(AuthCodeGenerator.generateAuthCode(mobile + "ZWLBS"));

                registerManager.checkUnregisteredDevice(device, mobile,"1");
            }
        }
        // The reply, message ID 33024 to the same mobile, is written back on the channel the
        // request came in on.
        T808Message msg = new T808Message(new T808MsgHead(Integer.valueOf(33024), mobile, 1), ack);
        ctx.writeAndFlush(msg);
        return device;
    }
	
    private void logout(Channel channel, T808Device device, T808Message message)
    {
      // An unknown terminal gets a channel-level ack with result 1, and no other state changes.
      if (device == null) {
        this.t808MessageUtil.sendChannelAck(channel, message.getMsgHead(), Integer.valueOf(1));
        return;
      }
      // The status key is the monitor id plus "-vehiclestatus"; the device data cached under it is
      // dropped and status 0 is queued for Redis.
      String statusKey = device.getMonitorInfo().getMonitorId() + "-" + "vehiclestatus";
      deviceManager.removeDeviceData(statusKey);
      redisQueue.putRedisBean(new RedisBean(statusKey, Integer.valueOf(0)));
      // The web side then receives status message 3337, the terminal a general ack with result 0,
      // and the web a copy of the logout message.
      WebClientManager.sendStatusMsgToWeb(this.msgUtil.buildDeviceHeaderMessage(Integer.valueOf(3337), device), 
        device.getDeviceId());
      this.t808MessageUtil.sendGeneralAck(device, message.getMsgHead(), Integer.valueOf(0));
      WebClientManager.sendOtherMsgToWeb(device.getDeviceId(), this.msgUtil.buildDeviceMessage(message, device));
      LOG.debug("设备注销： 车牌号(" + device.getMonitorName() + ") 设备编号：(" + device.getDeviceNumber() + ")");
    }
}
