/*
 * Turns one received T808 frame into a T808Message. The subclass supplies the body parser through
 * decodeBody. decodeMessage parses the head, looks up the device and closes channels that send
 * before they are bound. It then decodes the body directly or through reassemblePackage, which
 * caches fragments in the SubPackageDataManager and asks the terminal to resend missing ones
 * through requestReissue. Raw frames are also copied to the video service, to forwarding
 * subscribers and to the WebSocket monitor. Both manager fields are used unchecked, so the with…
 * setters must be called before the first frame arrives.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.device.t808.SubPackageData;
import com.zw.domain.device.t808.T808Device;
import com.zw.domain.msg.t808.T808Message;
import com.zw.domain.msg.t808.T808MsgHead;
import com.zw.domain.msg.t808.body.Register;
import com.zw.domain.msg.t808.body.ReissueSubpackage;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.RuiMingVideoManager;
import com.zw.handle.WebSocketManager;
import com.zw.handle.t808.SubPackageDataManager;
import com.zw.handle.t808.T808ForwardedClientManager;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.t808.coder.decode.DeCodeHead;
import com.zw.protocol.util.ByteBufHexUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class T808MsgDecoder extends T808CheckDecoder {

	private Logger log = LoggerFactory.getLogger(T808MsgDecoder.class);
	private int port;

	/**
	 * 消息转发处理类
	 */
	private T808ForwardedClientManager t808ForwardedClientManager;
	
	/**
	 * 分包数据缓存
	 */
	private SubPackageDataManager subPackageDataManager;

	public T808MsgDecoder(DeviceManager deviceManager, RegisterManager registerManager, int port) {
		super(deviceManager, registerManager);
		this.port = port;
	}

	/**
	 * Fluent setter so the decoder can be built in one chained expression; the decoder later
	 * dereferences this manager for every frame that passes the channel check.
	 */
	public T808MsgDecoder withT808ForwardedClientManager(T808ForwardedClientManager t808ForwardedClientManager) {
		this.t808ForwardedClientManager = t808ForwardedClientManager;
		return this;
	}

	public T808MsgDecoder withSubPackageDataManager(SubPackageDataManager subPackageDataManager) {
		this.subPackageDataManager = subPackageDataManager;
		return this;
	}

	@Override
	protected Object decodeMessage(ByteBuf in, byte[] original, ChannelHandlerContext ctx) {
        if (in == null) {
            return null;
        }
		try {
			long time = System.currentTimeMillis();
			log.info("[" + ctx.channel().remoteAddress().toString() +  "]T808Decode: " + ByteBufHexUtil.toHexString(in));
			// 解析消息头
			DeCodeHead head = new DeCodeHead(in);
			// A head whose declared body length does not match the frame is dropped with a null
			// result. The raw bytes go to the WebSocket monitor only when that terminal's mobile
			// number is being watched.
			if (!head.isBodyLengthValid()) {
				if (WebSocketManager.getInstance().checkDevice(null, head.getMobile(), null)) {
					WebSocketManager.getInstance().sendMsgToSocket("T808Decode: ",ByteBufHexUtil.getHexBytes(original));
					WebSocketManager.getInstance().sendMsgToSocket("T808Decode: ", "消息长度有误");
				}
				log.debug("T808Decode: 消息长度有误:" + ByteBufHexUtil.toHexString(in));
				return null;
			}


			DeCodeBody body = null;

			Integer msgID = head.getMsgID();

            // The channel binding is tried first; devices reached through a cascaded or peer
            // platform have no bound channel, so the lookup falls back to the mobile number in the
            // head.
            T808Device device = (T808Device) deviceManager.getDeviceByChannel(ctx.channel());
            if (device == null) {
				device = T808ReceiveManager.getInstance().getDevice(head.getMobile());
			}

			// 将原始消息转发给视频服务
			if (device != null && (msgID.equals(5381) || msgID.equals(5384))) {
				RuiMingVideoManager.getInstance().sendMsg(original, device.getDeviceNumber());
			}

			// 注册(0x0100)和鉴权(0x0102)消息不要求通道已绑定设备
            if (!(msgID.intValue() == 256 || msgID.intValue() == 258) && !deviceManager.checkChanel(ctx.channel())) {
				// 平台级联   转发终端接入
				boolean receiveFlag = !T808ReceiveManager.getInstance().checkSuperiorPlatform(ctx.channel()) && !T808ReceiveManager.getInstance().checkPeerPlatform(ctx.channel()) && !t808ForwardedClientManager.checkChanel(ctx.channel());
				if (WebSocketManager.getInstance().checkDevice(null, head.getMobile(), null) && receiveFlag) {
					WebSocketManager.getInstance().sendMsgToSocket("T808Decode: ",ByteBufHexUtil.getHexBytes(original));
				}
				if (receiveFlag) {
					log.debug("非法连接[" + ctx.channel().remoteAddress() + "]非法消息，断开连接"
							+ "，连接手机号为：" + head.getMobile() + "，消息ID为：" + msgID);
					ctx.channel().close();
					return null;
				}
			}

			// 未分包
			if (head.getPackageSum() == 0) {
				body = decodeBody(msgID, in, head.getBodySize());
			}
			// 分包合包
			else {
				body = reassemblePackage(in, head, device, ctx);
			}
			
			boolean webSocketFlag = false;
			if (device != null) {
				webSocketFlag = WebSocketManager.getInstance().checkDevice(device.getDeviceNumber(),  
						head.getMobile(), device.getMonitorName());
			} else if (msgID.intValue() == 256) {
				Register register = (Register) body.getBody();
				webSocketFlag = WebSocketManager.getInstance().checkDevice(register.getDeviceImei(), head.getMobile(),
						register.getPlateLicense());
			} else {
				webSocketFlag =WebSocketManager.getInstance().checkDevice(null, head.getMobile(), null);
			}
			
			T808Message msg = new T808Message();
			msg.setMsgHead(head);

			// Frames are copied to subscribers keyed by mobile number, but not when they came in
			// over a forwarding client's own channel, so a relayed frame is not sent back into the
			// forwarding link.
			if (t808ForwardedClientManager.isSubscribe() && !t808ForwardedClientManager.checkChanel(ctx.channel())) {
				t808ForwardedClientManager.sendMsgByIdentification(head.getMobile(), original);
			}

			if (body != null) {
				body.discardBuf(in);
				msg.setMsgBody(body.getBody());
			}
			if (webSocketFlag) {
				WebSocketManager.getInstance().sendMsgToSocket("T808Decode: ",ByteBufHexUtil.getHexBytes(original));
			}
			if (msgID.intValue() == 512) {
                log.debug("T808-解析消息处理耗时:" + (System.currentTimeMillis() - time));
            }
			return msg;
		} catch (Exception ex) {
			// Errors whose message names both readerIndex and writerIndex come from reading past
			// the end of the buffer, as with truncated frames. They are logged without a stack
			// trace, while all other errors keep theirs.
			if (ex.getMessage() != null && ex.getMessage().contains("readerIndex") && ex.getMessage().contains("writerIndex")) {
				log.error("接入端口[" + port + "]非法消息:" + ByteBufHexUtil.getHexBytes(original) + ";异常信息:" + ex.getMessage());
			} else {
				log.error("接入端口[" + port + "]非法消息:" + ByteBufHexUtil.getHexBytes(original) + ";异常信息:" + ex.getMessage(), ex);
			}
			return null;
		} finally {
			in.release();
		}
	}

	/**
	 * 包重组
	 */
	private DeCodeBody reassemblePackage(ByteBuf in, DeCodeHead head, T808Device device, ChannelHandlerContext ctx) {
		int packageSum = head.getPackageSum();
		int packageNO = head.getPackageNO();
		int msgID = head.getMsgID();

		// Fragment numbers are 1-based and must lie in 1..packageSum; for example total 3 with
		// number 0 or 4 is rejected and nothing is cached.
		if (packageSum <= 0 || packageNO < 1 || packageNO > packageSum) {
			log.debug("T808Decode: 分包序号有误,总包数:" + packageSum + ",包序号:" + packageNO);
			return null;
		}

		
		// Fragments are grouped by SIM number, or by remote address when no device is known, plus
		// message ID and total. For SIM S, ID 2049 and total 3, the key is "S_2049_3", so a later
		// message with the same ID and total shares the entry.
		StringBuilder packageKey = new StringBuilder();
		if (device == null) {
			String channelAddress = ctx.channel().remoteAddress().toString();
			packageKey.append(channelAddress).append("_").append(msgID).append("_").append(packageSum);
		} else {
			packageKey.append(device.getSimcardNumber()).append("_");
			packageKey.append(msgID).append("_").append(packageSum);
		}

		
		SubPackageData data = subPackageDataManager.getData(packageKey.toString());
		
		if (data == null) {
			data = new SubPackageData(packageSum);
			subPackageDataManager.put(packageKey.toString(), data);
		}
		data.add(in, packageNO, head.getBodySize());

		// A non-null buffer means every fragment is present; the cache entry is removed first so
		// the next message with the same key starts a fresh SubPackageData.
		ByteBuf buf = data.getBuff();
		if (buf != null) {
			subPackageDataManager.remove(packageKey.toString());

			return decodeBody(msgID, buf, buf.readableBytes());
		}

		// 最后一包到达时仍有缺包，请求补传（首包流水号按连续流水号推算）
		if (packageSum == packageNO && device != null) {
			// The first fragment's serial is derived by assuming consecutive serials and wrapping
			// to 16 bits: last fragment serial 5, number 3 gives 3; serial 1, number 3 gives -2 &
			// 0xFFFF = 65534.
			requestReissue((head.getMsgSN() - packageNO + 1) & 0xFFFF, data, device);
		}
		return null;
	}
	
	/**
	 * 请求补包
	 */
	private void requestReissue(int initialMsgSN, SubPackageData data, T808Device device) {
		// A null list means nothing is to be requested, and no message is sent.
		JSONArray reissueIDs = data.getReissueIDs();
		if (reissueIDs == null) {
			return;
		}

		T808Message msg = new T808Message();

		T808MsgHead head = new T808MsgHead();
		// 32771 is 0x8003; the head takes the device's next serial number and its SIM number, and
		// the body lists the missing fragment IDs with their count.
		head.setMsgID(32771);
		head.setMobile(device.getSimcardNumber());
		head.setMsgSN(device.getMsgSn());

		msg.setMsgHead(head);
		
		ReissueSubpackage subpackage = new ReissueSubpackage();
		subpackage.setInitialMsgSN(initialMsgSN);
		subpackage.setReissueIDs(reissueIDs);
		subpackage.setSum(reissueIDs.size());

		msg.setMsgBody(subpackage);

		device.writeAndFlush(msg);
	}

	/**
	 * 解析消息体
	 */
	protected abstract DeCodeBody decodeBody(int msgId, ByteBuf in, int bodySize);
}
