/*
 * Keeps an in-memory registry of T809 platforms keyed by platform id, plus lookup maps that lead
 * to that id from a main-link ip_centerId, a branch-link ip_centerId or a channel remote address,
 * and a map from terminal sim number to the platform ids subscribed to it. init builds the maps
 * and starts a Netty server whose pipeline handles incoming branch links. It then loads platforms
 * and subscriptions from the database and opens a main-link client to each platform whose server
 * status and main-client flag are both 1. The send methods resolve a platform through these maps
 * and write to its main client channel or its branch channel. The close methods change status
 * fields, persist them and close channels.
 */
package com.zw.handle.t809;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.ApplicationEntity;
import com.zw.component.F3ExecutorPoolCom;
import com.zw.component.RedisCacheUtil;
import com.zw.component.RedisHelper;
import com.zw.component.VideoConfig;
import com.zw.dao.T809SettingDao;
import com.zw.domain.msg.t809.T809Message;
import com.zw.domain.msg.t809.T809MsgHead;
import com.zw.domain.msg.t809.T809PlatForm;
import com.zw.domain.msg.t809.T809PlatformParam;
import com.zw.domain.msg.t809.T809ThirdPlatFormSubscribe;
import com.zw.domain.msg.t809.body.BranchClose;
import com.zw.domain.msg.t809.body.MainVehicleInfo;
import com.zw.handle.DeviceManager;
import com.zw.handle.Manager;
import com.zw.handle.RegisterManager;
import com.zw.handle.WebClientManager;
import com.zw.protocol.server.TCPClientExecutor;
import com.zw.protocol.server.TCPServerExecutor;
import com.zw.protocol.t809.coder.factory.T809MainLinkHandler;
import com.zw.protocol.t809.coder.factory.T809ForwardDecoder;
import com.zw.protocol.t809.coder.factory.T809Encoder;
import com.zw.protocol.t809.coder.factory.T809BranchChannelHandler;
import com.zw.protocol.util.EmailSender;
import com.zw.protocol.util.MessageBuilder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * T809管理类(这里统计的第三方平台客户端,即主链路客户端)
 */
@Component
public class T809Manager extends Manager {
	private static final Logger log = LoggerFactory.getLogger(T809Manager.class);
	/**
	 * This is the only map holding platform objects; every other map stores just a platform id
	 * that is resolved here, so an id whose platform was removed makes those lookups return null.
	 */
	private Map<String, T809PlatForm> platFormMap; // <平台id,相关信息>
	private Map<String, String> channelToPlatFormMap; // <通道远程地址,平台id>
	/**
	 * Keys are built as ip + "_" + centerId, so one ip with centerId 3 and 4 gives two separate
	 * entries.
	 */
	private Map<String, String> addressMap; // <平台ip+centerId,平台id>
	/**
	 * Filled and read only through putCheckVideoFile and the two methods after it, with the key
	 * built as mobile + "_" + msgSn.
	 */
	private Map<String, String> checkVideoFileMap; // <手机号_流水号,文件路径>
	/**
	 * Filled from the "#"-separated branch ip string of each platform, so one platform id can
	 * appear under several branch keys.
	 */
	private Map<String, String> branchIPMap; // <分链路ip+centerId,平台id>

	@Autowired
	private EmailSender emailUtil;

	@Value("${t809.host}")
	public String t809ServerHost;
	@Value("${t809.port}")
	public Integer t809ServerPort;
	@Value("${t809.enable}")
	public boolean t809ServerEnable;

	/**
	 * Each value is a concurrent key set; removeSubscribe drops the whole entry once its set
	 * becomes empty.
	 */
	private Map<String, Set<String>> subscribeMap; // <终端标识(sim卡号),平台id集合>

	@Autowired
	private RedisCacheUtil redisCacheUtil;
	@Autowired
	private MessageBuilder msgUtil;
	@Autowired
	private RegisterManager registerManager;
	@Autowired
	private WebClientManager webClientManager;
	@Autowired
	private ExchangeManager exchangeManager;
	@Autowired
	private DeviceManager deviceManager;
	@Autowired
	private F3ExecutorPoolCom f3ExecutorPoolCom;

	@Autowired
	private T809SettingDao t809SettingDao;
	/**
	 * Created only in init, and only when t809ServerEnable is true.
	 */
	private TCPServerExecutor tcpServerExecutor; // T809服务端		
	
	@Autowired
	private ReUpGpsInfoManager reUpGpsInfoManager;
	@Autowired
	private T809MsgUpManager t809MsgUpManager;
	@Autowired
	private VideoConfig videoConfig;
	@Autowired
	private RedisHelper redisHelper;
	
	/**
	 * Counts the platforms in a single pass: startCount counts main-client flag 1, abnormalCount
	 * counts main status 0 and bAbnormalCount counts branch status 1. For example, main statuses
	 * 1, 0, 0 give abnormalCount 2.
	 */
	public JSONObject getT809DataCount() {
		JSONObject json = new JSONObject();
		json.put("platCount",platFormMap.size());
		Integer startCount=0;
		Integer abnormalCount=0;
		Integer bAbnormalCount=0;
		for (T809PlatForm t809PlatForm : platFormMap.values()) {
			if (t809PlatForm.getPlatformParam().getMainClient()==1) {
				startCount++;
			}
			if (t809PlatForm.getPlatformParam().getMainStatus()==0) {
				abnormalCount++;
			}
			if (t809PlatForm.getPlatformParam().getBranchStatus()==1) {
				bAbnormalCount++;
			}
		}
		json.put("startCount",startCount);
		json.put("abnormalCount",abnormalCount);
		json.put("bAbnormalCount",bAbnormalCount);
		return json;
	}

	/**
	 * 放入视频下载文件的回溯对象
	 * 
	 * @param mobile
	 * @param msgSn
	 * @param filePath
	 */
	public void putCheckVideoFile(String mobile, Integer msgSn, String filePath) {
		// For example, mobile "m" and msgSn 7 give the key "m_7"; a later put with the same pair
		// overwrites the stored path.
		checkVideoFileMap.put(mobile + "_" + msgSn, filePath);
	}

	/**
	 * 获取视频下载文件的回溯对象
	 * 
	 * @param mobile
	 * @param msgSn
	 * @return
	 */
	public String getCheckVideoFileTimeByMobileAndMsgSn(String mobile, Integer msgSn) {
		// Returns an empty string when no path is stored; ConcurrentHashMap holds no null values,
		// so a stored entry is never null.
		if (checkVideoFileMap.containsKey(mobile + "_" + msgSn)) {
			return checkVideoFileMap.get(mobile + "_" + msgSn);
		} else {
			return "";
		}
	}

	/**
	 * 移除视频下载文件的回溯对象
	 * 
	 * @param mobile
	 * @param msgSn
	 */
	public void removeCheckVideoFileTimeByMobileAndMsgSn(String mobile, Integer msgSn) {
		if (checkVideoFileMap.containsKey(mobile + "_" + msgSn)) {
			checkVideoFileMap.remove(mobile + "_" + msgSn);
		}
	}

	/**
	 * 根据分链路的ip获得平台对象
	 * 
	 * @param address
	 * @param centerId
	 * @return
	 */
	public T809PlatformParam getPlatformParamByBranchIp(String address,Integer centerId) {
		// Two-step lookup: branch ip_centerId to platform id through branchIPMap, then id to
		// platform; a miss at either step returns null.
		String plateId = getplateIdByBranchAddress(address,centerId);
		if (!platFormMap.containsKey(plateId))
			return null;
		return platFormMap.get(plateId).getPlatformParam();
	}

	public T809PlatForm getT809PlatFormByBranchIp(String address,Integer centerId) {
		String plateId = getplateIdByBranchAddress(address,centerId);
		if (!platFormMap.containsKey(plateId))
			return null;
		return platFormMap.get(plateId);
	}

	/**
	 * Same two-step lookup as the branch variant, but through addressMap, so only the platform's
	 * main ip matches.
	 */
	public T809PlatForm getT809PlatFormByMainIp(String address,Integer centerId) {
		String key = address + "_" + centerId;
		if (!addressMap.containsKey(key))
			return null;
		String plateId = addressMap.get(key);
		if (!platFormMap.containsKey(plateId))
			return null;
		return platFormMap.get(plateId);
	}

	/**
	 * 根据分链路获取平台id
	 * 
	 * @param address
	 * @param centerId
	 * @return
	 */
	private String getplateIdByBranchAddress(String address,Integer centerId) {
		// Returns "" instead of null for a missing key, because the callers pass the result to
		// ConcurrentHashMap.containsKey, which throws on a null key.
		String plateId = "";
		String key = address + "_" + centerId;
		if (branchIPMap.containsKey(key))
			plateId = branchIPMap.get(key);
		if (StringUtils.isEmpty(plateId))
			return "";
		return plateId;
	}

	/**
	 * 根据主链路的ip获得平台对象
	 * 
	 * @param address
	 * @param centerId
	 * @return
	 */
	public T809PlatformParam getPlatformParamByMainIp(String address, Integer centerId) {
		String key = address + "_" + centerId;
		if (!addressMap.containsKey(key))
			return null;
		String plateId = addressMap.get(key);
		if (!platFormMap.containsKey(plateId))
			return null;
		return platFormMap.get(plateId).getPlatformParam();
	}

	/**
	 * 把平台放入缓存中(主备联合存)
	 * 
	 * @param platformParam
	 */
	public void putT809PlatformParam(T809PlatformParam platformParam) {
		// Registers the main key and each non-empty branch segment, so "a##b" gives two branch
		// keys. A fresh T809PlatForm replaces any earlier one with the same id, which drops that
		// object's main client and branch channel references.
		addressMap.put(platformParam.getIp() + "_" + platformParam.getCenterId(), platformParam.getId());
		String[] branchIps = platformParam.getIpBranch().split("#");
		for (String branchIp : branchIps) {
			if (StringUtils.isNotEmpty(branchIp))
				branchIPMap.put(branchIp + "_" + platformParam.getCenterId(), platformParam.getId());
		}
		T809PlatForm platForm = new T809PlatForm();
		platForm.setPlatformParam(platformParam);
		platFormMap.put(platformParam.getId(), platForm);
	}

	/**
	 * 根据平台ip地址和centerId,删除平台对象
	 * 
	 * @param serverIp
	 * @param centerId
	 */
	public void removeT809PlatformParam(String serverIp, Integer centerId) {
		// Removes only the main-address entry and the platform object; branchIPMap and
		// channelToPlatFormMap keep their ids, and lookups through them then return null. Channels
		// are not closed here.
		String key = serverIp + "_" + centerId;
		if (!addressMap.containsKey(key))
			return;
		String plateId = addressMap.get(key);
		addressMap.remove(key);
		if (!platFormMap.containsKey(plateId))
			return;
		platFormMap.remove(plateId);
	}

	/**
	 * 获取终端订阅的已启用平台的协议类型,以"_"拼接
	 * 
	 * @param deviceNumber
	 * @return
	 */
	public String t809CheckProtocolType(String deviceNumber) {
		// Example: subscribed platforms with protocol types 1 and 4, both with server status 1,
		// give "1_4_" in set iteration order. Ids that are not registered, or that have another
		// server status, add nothing.
		Set<String> ids = subscribeMap == null ? null : subscribeMap.get(deviceNumber);
		if (ids != null) {
			StringBuilder builder = new StringBuilder("");
			for (String id : ids) {
				if (!platFormMap.containsKey(id))
					continue;
				T809PlatformParam client = platFormMap.get(id).getPlatformParam();
				if (client.getServerStatus().equals(1)) {
					builder.append(client.getProtocolType() + "_");
				}
			}
			return builder.toString();
		}
		return "";
	}

	/**
	 * 设置分链路(ip,通道)
	 * 
	 * @param branchChannel
	 * @param centerId
	 */
	public void setBranchChannel(Channel branchChannel,Integer centerId) {
		// Uses the remote ip of the incoming channel as the branch key, so the peer must connect
		// from an ip listed in that platform's branch ips; otherwise the channel is not attached.
		String address = MessageBuilder.getRemoteIp(branchChannel);
		String plateId = getplateIdByBranchAddress(address,centerId);
		if (!platFormMap.containsKey(plateId))
			return;
		T809PlatForm platform = platFormMap.get(plateId);
		if (platform != null)
			platform.setBranchChannel(branchChannel);
	}

	/**
	 * 初始化缓存,启动T809服务端和客户端
	 * 
	 * @throws Exception
	 */
	@Autowired
	private void init() throws Exception {
		// The maps are created before the enable check, so the other methods can use them even
		// when the server is disabled.
		platFormMap = new ConcurrentHashMap<String, T809PlatForm>();
		addressMap = new ConcurrentHashMap<String, String>();
		branchIPMap = new ConcurrentHashMap<String, String>();
		checkVideoFileMap = new ConcurrentHashMap<String, String>();
		channelToPlatFormMap = new ConcurrentHashMap<String, String>();
		subscribeMap = new ConcurrentHashMap<String, Set<String>>();
		if (t809ServerEnable == false)
			return;
		// Captured because `this` inside the anonymous initializer refers to the initializer, not
		// to this manager.
		final T809Manager manager = this;
		ChannelInitializer<SocketChannel> channelInitializer = new ChannelInitializer<SocketChannel>() {
			@Override
			public void initChannel(SocketChannel channel) throws Exception {
				// Server-side links pass 2 to the encoder and decoder, while client links in
				// startT809Client pass 1. The IdleStateHandler fires an all-idle event after 180
				// seconds with no reads or writes.
				channel.pipeline().addLast(new T809Encoder(msgUtil, manager,Integer.valueOf(2)))
						.addLast(new T809ForwardDecoder(manager,Integer.valueOf(2))).addLast("idleStateHandler", new IdleStateHandler(0, 0, 180))
						.addLast(new T809BranchChannelHandler()
																.setEmailUtil(emailUtil)
																.setRedisHelper(redisHelper)
																.setRegisterManager(registerManager)
																.setT809Manager(manager)
																.setExchangeManager(exchangeManager)
																.setDeviceManager(deviceManager)
																.setF3ExecutorPoolCom(f3ExecutorPoolCom)
																.setVideoConfig(videoConfig)
																.setMsgUtil(msgUtil)
																.setT809MsgUpManager(t809MsgUpManager));
			}
		};
		tcpServerExecutor = new TCPServerExecutor();
		tcpServerExecutor.start(t809ServerPort, 64, 64, channelInitializer);
		// 创建客户端
		List<T809PlatformParam> t809PlatformParamList = t809SettingDao.getPlatFromAll();
		// An empty platform list returns here, so subscriptions are not loaded and no client is
		// started.
		if (t809PlatformParamList == null || t809PlatformParamList.size() == 0)
			return;
		// Registers each platform in the same way as putT809PlatformParam.
		for (final T809PlatformParam param : t809PlatformParamList) {
			T809PlatForm platform = new T809PlatForm();
			platform.setPlatformParam(param);
			addressMap.put(param.getIp() + "_" + param.getCenterId(), param.getId());
			String[] branchIps = param.getIpBranch().split("#");
			for (String branchIp : branchIps) {
				if (StringUtils.isNotEmpty(branchIp))
					branchIPMap.put(branchIp + "_" + param.getCenterId(), param.getId());
			}
			platFormMap.put(param.getId(), platform);
		}

		List<Map<String, Object>> platToVechicles = t809SettingDao.getPlatToVechicleAll();
		String identification = null;
		// Rows without a simcard_number column are skipped; the others subscribe that sim number
		// to the row's setting_id.
		for (Map<String, Object> map : platToVechicles) {
			if (map.containsKey("simcard_number")) {
				identification = String.valueOf(map.get("simcard_number"));
				subscribe(identification, String.valueOf(map.get("setting_id")));
			}

		}

		// A client starts only when both server status and main-client flag equal 1.
		for (String key : platFormMap.keySet()) {
			T809PlatformParam platformParam = platFormMap.get(key).getPlatformParam();
			if (!platformParam.getServerStatus().equals(1))
				continue;
			if (!platformParam.getMainClient().equals(1))
				continue;
			startT809Client(platformParam.getIp(), platformParam.getPort(), platformParam.getId(),
					platformParam.getCenterId());
		}

	}

	/**
	 * 启动客户端
	 */
	public synchronized void startT809Client(String platIp, Integer platPort, String plateId, Integer centerId) {
	
		// The method is synchronized, so concurrent starts do not interleave their setMainClient
		// replacement. The entity carries this side's own server host and port to the main-link
		// handler.
		final T809Manager manager = this;
		final ApplicationEntity entity = new ApplicationEntity();
		entity.setHost(t809ServerHost);
		entity.setPort(t809ServerPort);
		ChannelInitializer<SocketChannel> channelInitializer = new ChannelInitializer<SocketChannel>() {
			@Override
			public void initChannel(SocketChannel client) throws Exception {
				// Client pipelines use a 50-second all-idle timeout, shorter than the server
				// side's 180.
				client.pipeline().addLast(
						new T809Encoder(msgUtil, manager,Integer.valueOf(1))).addLast(
								new T809ForwardDecoder(manager,Integer.valueOf(1)))
				
				.addLast("idleStateHandler", new IdleStateHandler(0, 0, 50))
				
				.addLast(new T809MainLinkHandler()
											.setT809ServerEntity(entity)
                                             .setMsgUtil(msgUtil)
                                             .setEmailUtil(emailUtil)
                                             .setExchangeManager(exchangeManager)
                                             .setT809Manager(manager)
                                             .setReUpGpsInfoManager(reUpGpsInfoManager)
                                             .setCenterId(centerId)
                                             .setWebClientManager(webClientManager));
			}
		};

		// A start failure is only logged, so the loop in init goes on to the remaining platforms.
		try {
			TCPClientExecutor executor = new TCPClientExecutor();
			executor.start(platIp, platPort.intValue(), channelInitializer, this, plateId, centerId);
			// setMainClient finds the platform through the executor's host and the centerId, so
			// the platform must already be registered in addressMap under that host.
			setMainClient(executor, centerId);
		} catch (Exception e) {

			log.error("客户端启动失败", e);
		}

	}

	/**
	 * 设置主链路客户端(一个平台)
	 * 
	 * @param client
	 * @param centerId
	 */
	public void setMainClient(TCPClientExecutor client,Integer centerId) {
		// Closes the channel of any previous client before storing the new one, so a restart does
		// not leave two main links open for one platform.
		T809PlatForm platform = platFormMap.get(addressMap.get(client.getHost()+"_"+centerId));
		if (platform != null) {
			if (platform.getMainClient() != null && platform.getMainClient().getChannel() != null)
				platform.getMainClient().getChannel().close();

			platform.setMainClient(client);
		}
	}

	/**
	 * 订阅
	 * 
	 * @param deviceNumber
	 * @param setingId
	 */
	public void subscribe(String deviceNumber, String setingId) {
		// compute runs atomically per key, so concurrent subscriptions of the same sim number do
		// not lose ids, and a repeated setting id is kept only once.
		subscribeMap.compute(deviceNumber, (key, set) -> {
			if (set == null)
				set = ConcurrentHashMap.newKeySet();
			set.add(setingId);
			return set;
		});
	}

	/**
	 * 订阅
	 * 
	 * @param t809ThirdPlatFormSubscribe
	 */
	public void subscribe(T809ThirdPlatFormSubscribe t809ThirdPlatFormSubscribe) {
		subscribeMap.compute(t809ThirdPlatFormSubscribe.getIdentification(), (key, set) -> {
			if (set == null)
				set = ConcurrentHashMap.newKeySet();
			set.addAll(t809ThirdPlatFormSubscribe.getSettingIds());
			return set;
		});
	}

	/**
	 * 取消订阅
	 * 
	 * @param subscribe
	 */
	public void removeSubscribe(T809ThirdPlatFormSubscribe subscribe) {
		// Returning null from computeIfPresent removes the key, so an emptied subscription makes
		// later sends return at the ids == null check.
		subscribeMap.computeIfPresent(subscribe.getIdentification(), (key, set) -> {
			set.removeAll(subscribe.getSettingIds());
			return set.isEmpty() ? null : set;
		});
	}

	/**
	 * 放置第三方链路 [通道远程地址,平台id]
	 * 
	 * @param channel
	 * @param plateId
	 */
	public void setPlateChannel(Channel channel, String plateId) {
		// Keyed by the full remoteAddress string, which for socket channels includes the port, so
		// getCenterIdByChannel and getPlateChannel must be passed that same string.
		String key = channel.remoteAddress().toString();
		channelToPlatFormMap.put(key, plateId);
	}
	
	/**
	 * Returns 0, not null, when either the channel or its platform is unknown.
	 */
	public Integer getCenterIdByChannel(String channelRemoteAddress) {
		if (!channelToPlatFormMap.containsKey(channelRemoteAddress))
			return 0;
		String platId = channelToPlatFormMap.get(channelRemoteAddress);
		if (!platFormMap.containsKey(platId))
			return 0;
		T809PlatForm platform = platFormMap.get(platId);
		return platform.getPlatformParam().getCenterId();
	}

	public T809PlatForm getPlateChannel(String channelRemoteAddress) {
		if (!channelToPlatFormMap.containsKey(channelRemoteAddress))
			return null;
		String platId = channelToPlatFormMap.get(channelRemoteAddress);
		if (!platFormMap.containsKey(platId))
			return null;
		return platFormMap.get(platId);
	}

	/**
	 * 根据设备标识发送信息
	 * 
	 * @param message
	 * @param identification
	 * @param protocolType
	 * @param notProtocolType
	 */
	public void sendToMainByDeviceIdentification(T809Message message, String identification, String protocolType, String notProtocolType) {
		// protocolType and notProtocolType are comma lists that must end with a comma. With
		// notProtocolType "1,4," a type-4 platform is skipped because ",1,4," contains ",4,", but
		// "1,4" gives ",1,4", which has no match.
		if (message == null || subscribeMap == null)
			return;
		TCPClientExecutor client = null;
		Set<String> ids = subscribeMap.get(identification);
		if (ids == null)
			return;
		T809PlatForm t809PlatForm = null;
		T809PlatformParam t809PlatformParam = null;
		// Positions (0x1200 with sub-type 0x1202) are counted for type 4 and cached for a platform
		// whose main link is down; other messages are only sent.
		MainVehicleInfo vehicleInfo = Integer.valueOf(0x1200).equals(message.getMsgHead().getMsgID())
				? JSON.parseObject(JSON.toJSONString(message.getMsgBody()), MainVehicleInfo.class) : null;
		boolean position = vehicleInfo != null && Integer.valueOf(0x1202).equals(vehicleInfo.getDataType());
		for (String id : ids) {
			// Each subscribed platform is handled on its own; an id without a registered platform
			// is skipped.
			t809PlatForm = platFormMap.get(id);
			if (t809PlatForm == null)
				continue;
			client = t809PlatForm.getMainClient();
			t809PlatformParam = t809PlatForm.getPlatformParam();
			//加入不透传的T809的类型不透传
			if (notProtocolType != null && ("," + notProtocolType).contains("," + t809PlatformParam.getProtocolType() + ",")) {
				continue;
			}
			//加入只透传的T809的类型只透传
			if (protocolType != null && !("," + protocolType).contains("," + t809PlatformParam.getProtocolType() + ",")) {
				continue;
			}
			if (client != null && client.getChannel() != null && client.getChannel().isActive()) {
				if (t809PlatformParam.getProtocolType().intValue() == 4 && position) {
					// Only a type-4 platform with an active channel counts the position.
					redisCacheUtil.addProtocolTypeLoncationCount(t809PlatformParam.getProtocolType(),t809PlatformParam.getIp(),t809PlatformParam.getCenterId());
				}
				// Each platform gets its own head with its own center id, since the encoder reads
				// the head later on the channel's event loop.
				T809Message copy = new T809Message();
				// The head is deep-copied by a JSON round trip so its center id can differ per
				// platform, while the body object is shared by all copies.
				copy.setMsgHead(JSON.parseObject(JSON.toJSONString(message.getMsgHead()), T809MsgHead.class));
				copy.getMsgHead().setMsgGNSSCenterId(t809PlatformParam.getCenterId());
				copy.setMsgBody(message.getMsgBody());
				client.getChannel().writeAndFlush(copy);
			} else if (position) {
				// When the channel is missing or inactive, only positions are kept for later
				// resending under that platform's ip and centerId; other messages are dropped.
				reUpGpsInfoManager.addGpsInfo(vehicleInfo, t809PlatformParam.getIp(), t809PlatformParam.getCenterId());
			}
		}
	}

	/**
	 * 根据ip地址发送信息(主链路)
	 * 
	 * @param message
	 * @param serverIp
	 * @param centerId
	 */
	public boolean sendToMainByServerIp(T809Message message, String serverIp, Integer centerId) {
		// Returns true only when the message was written to an active main channel.
		String key = serverIp + "_" + centerId;
		if (!addressMap.containsKey(key))
			return false;
		String platId = addressMap.get(key);
		if (!platFormMap.containsKey(platId))
			return false;
		T809PlatForm t809PlatForm = platFormMap.get(platId);
		if (t809PlatForm != null) {
			T809PlatformParam param = t809PlatForm.getPlatformParam();
			// A platform with main-client flag 0 or main status 0 gets its channel closed and the
			// message refused.
			if (param.getMainClient() == 0 || param.getMainStatus() == 0) {
				if (t809PlatForm.getMainClient() != null && t809PlatForm.getMainClient().getChannel() != null) {
					t809PlatForm.getMainClient().getChannel().close();
				}
				return false;
			}
		}
		TCPClientExecutor mainClient = t809PlatForm.getMainClient();
		if (mainClient == null)
			return false;
		Channel channel = mainClient.getChannel();
		if (channel != null && channel.isActive()) {
			// 发送给页面
			WebClientManager.sendCheckT809MsgToWeb(msgUtil.buildT809Message(message));
			channel.writeAndFlush(message);
			return true;
		}
		return false;
	}

	/**
	 * 根据平台发送信息(主链路)
	 * 
	 * @param message
	 * @param t809PlatForm
	 */
	public void sendToMainByT809Plat(T809Message message, T809PlatForm t809PlatForm) {
		// The result of sendToMainByServerIp is discarded, so the caller cannot tell whether the
		// message was written.
		sendToMainByServerIp(message, t809PlatForm.getPlatformParam().getIp(), t809PlatForm.getPlatformParam().getCenterId());
	}

	/**
	 * 根据ip地址发送信息(分转发链路)
	 * 
	 * @param message
	 * @param serverIp
	 * @param centerId
	 */
	public void sendToBranchByServerIp(T809Message message, String serverIp, Integer centerId) {
		// The platform is resolved by its main ip through addressMap, not through branchIPMap.
		String key = serverIp + "_" + centerId;
		if (!addressMap.containsKey(key))
			return;
		String platId = addressMap.get(key);
		if (!platFormMap.containsKey(platId))
			return;
		T809PlatForm t809PlatForm = platFormMap.get(platId);
		Channel channel = t809PlatForm.getBranchChannel();
		// Writes whenever a branch channel is set, without checking isActive.
		if (channel != null) {
			// 发送给页面
			WebClientManager.sendCheckT809MsgToWeb(msgUtil.buildT809Message(message));
			channel.writeAndFlush(message);
		}

	}

	/**
	 * 关闭主链路
	 * 
	 * @param serverIp
	 * @param centerId
	 * @throws Exception
	 */
	public void closeMain(String serverIp, Integer centerId) throws Exception {
		log.error("F3关闭主链路[" + serverIp + "],[" + centerId +"]");
		log.info("F3关闭主链路[" + serverIp + "],[" +centerId + "]");

		// Order: clear the verify code and main status, persist them, pause 200 ms, close and
		// detach the channel, then push the status to the web page.
		String key = serverIp + "_" + centerId;
		if (addressMap == null || !addressMap.containsKey(key))
			return;
		String platId = addressMap.get(key);
		if (platFormMap == null || !platFormMap.containsKey(platId))
			return;
		platFormMap.get(platId).getPlatformParam().setVerifyCode(0);
		platFormMap.get(platId).getPlatformParam().setMainStatus(0);
		// 修改数据库
		updateStatusByMainIp(serverIp, centerId);
		TimeUnit.MILLISECONDS.sleep(200);
		TCPClientExecutor client = platFormMap.get(platId).getMainClient();
		if (client != null && client.getChannel() != null) {
			client.getChannel().close();
			// Setting the channel to null makes later checks of getChannel() treat the link as
			// gone.
			platFormMap.get(platId).getMainClient().setChannel(null);
		}

		// 返回给前端
		WebClientManager.sendCheckT809MsgToWeb(msgUtil.getT809StatusMsg());
		log.info("F3关闭主链路[" + serverIp + "]信息-T809Manager:-VerifyCode>"
				+ platFormMap.get(platId).getPlatformParam().getVerifyCode());

	}

	/**
	 * 关闭分链路
	 * 
	 * @param address
	 * @param centerId
	 */
	public void closeBranch(String address, Integer centerId) {
		// The platform is resolved by its main ip, not its branch ip.
		String key = address + "_" + centerId;
		if (addressMap == null || !addressMap.containsKey(key))
			return;
		String platId = addressMap.get(key);
		if (platFormMap == null || !platFormMap.containsKey(platId))
			return;
		Channel branchChannel = platFormMap.get(platId).getBranchChannel();
		if (branchChannel != null) {
			// The close notice goes out only when both the branch and the main channel are active;
			// the branch channel is closed in either case.
			if (branchChannel.isActive() && platFormMap.get(platId).getMainClient() != null
					&& platFormMap.get(platId).getMainClient().getChannel() != null
					&& platFormMap.get(platId).getMainClient().getChannel().isActive()) {
				BranchClose branchClose = new BranchClose();
				branchClose.setReasonCode(0);
				// Message ID 0x1008 carries a BranchClose body with reason code 0.
				// sendToMainByServerIp may still refuse it if the main flag or main status is 0.
				T809Message t809Message = msgUtil.buildT809MessageWithBody(Integer.valueOf(0x1008), centerId, branchClose);
				sendToMainByServerIp(t809Message, platFormMap.get(platId).getMainClient().getHost(), centerId);
			}
			branchChannel.close();
			platFormMap.get(platId).setBranchChannel(null);
		}

	}

	/**
	 * 移除channel
	 * 
	 * @param remoteAddress
	 */
	public void removeChannel(String remoteAddress) {
		// Only the address-to-platform mapping is dropped; the channel and the platform are left
		// as they are.
		channelToPlatFormMap.remove(remoteAddress);
		
	}

	/**
	 * Writes the whole cached param object, so any in-memory status change made before this call
	 * is persisted.
	 */
	public void updateStatusByMainIp(String address, Integer centerId) throws Exception {
		T809PlatformParam param = getPlatformParamByMainIp(address,centerId);
		if (param == null)
			return;
		t809SettingDao.updatePlatformStatus(param);
	}
	
	public void updateStatusByBranchIp(String address, Integer centerId) throws Exception {
		T809PlatformParam param = getPlatformParamByBranchIp(address,centerId);
		if (param == null)
			return;
		t809SettingDao.updatePlatformStatus(param);
	}

	/**
	 * Does nothing, so none of the maps above are cleared by the shared cleanup.
	 */
	@Override
	public void cacheUselessClear() {

	}

}
