/*
 * Manages outbound TCP connections that forward T808 terminal data to other platforms, and the
 * subscriptions that choose which terminals go where. startForwarded opens one TCPClientExecutor
 * per id with a decoding, encoding and idle-detecting pipeline and records its host. subscribe and
 * canSubscribe maintain a set of terminal identifications for each id. sendMsgByIdentification
 * writes a message to every client whose set holds the terminal and whose channel is active.
 * closeForwarded undoes startForwarded, dropping the client, one entry for its host and its
 * subscriptions.
 */
package com.zw.handle.t808;

import com.zw.handle.DeviceManager;
import com.zw.handle.Manager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.server.TCPClientExecutor;
import com.zw.protocol.t808.coder.factory.T808DecoderF3_13;
import com.zw.protocol.t808.coder.factory.T808ForwardedEncoder;
import com.zw.protocol.t808.coder.factory.T808ForwardedHandler;
import com.zw.protocol.util.TimeUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T808ForwardedClientManager extends Manager{

	private static final Logger log = Logger.getLogger(T808ForwardedClientManager.class);
	@Autowired
	private RegisterManager registerManager;
	
	@Autowired
	private DeviceManager deviceManager;

	private Map<String, TCPClientExecutor> clientMap = new ConcurrentHashMap<String,TCPClientExecutor>();
	private Map<String,Subscribe>subscribeMap=new ConcurrentHashMap<String,Subscribe>();
	/**
	 * One forwarding target's subscription: the id that also keys its client in clientMap, and the
	 * terminal identifications it receives.
	 */
	class Subscribe{
		private String id;
		public Subscribe(String id) {
			this.id = id;
		}
		private Set<String>set=Collections.synchronizedSet(new HashSet<String>());
	}
	/**
	 * Hosts of started forwarders, matched against remote addresses by checkChanel; a host is
	 * added again for each id started with it.
	 */
	private List<String> address = new ArrayList<>();

	/**
	 * True when any id still has a subscription entry.
	 */
	public boolean isSubscribe() {
		return !subscribeMap.isEmpty();
	}
	
	/**
	 * Lets the anonymous ChannelInitializer hand this manager to the decoder.
	 */
	private T808ForwardedClientManager clientManager=this;
	
	@Autowired
	private SubPackageDataManager subPackageDataManager;
	
	private T808ForwardedClientManager() {
	}
	
	/***
	 * Description: 启动转发程序
	 *
	 * @param id
	 * @param address
	 * @param port
	 */
	public void startForwarded(String id, String address, Integer port) {
		// An id already in clientMap is left as it is, so a second start with the same id does
		// nothing.
		if(clientMap.containsKey(id)) {
			return;
		}
		this.address.add(address);
		ChannelInitializer<SocketChannel> channelInitializer = new ChannelInitializer<SocketChannel>() {
			@Override
			public void initChannel(SocketChannel ch) throws Exception {
				// Inbound bytes go through the T808 decoder, which is given the sub-package cache
				// and this manager, and outbound messages are encoded by T808ForwardedEncoder. The
				// idle handler fires a writer-idle event after 60 seconds without writes, and
				// T808ForwardedHandler comes last.
				ch.pipeline().addLast(new T808DecoderF3_13(deviceManager, registerManager, 1).withSubPackageDataManager(subPackageDataManager).withT808ForwardedClientManager(clientManager)).addLast(new T808ForwardedEncoder(201301, deviceManager)) // 转发
						.addLast("idleStateHandler", new IdleStateHandler(0, 60, 0)).addLast(new T808ForwardedHandler(deviceManager));
			}
		};
		try {
			TCPClientExecutor executor = new TCPClientExecutor();
			executor.setActive(true);
			// The executor is registered before start, so it is in clientMap, and reachable by
			// closeForwarded, even when start throws.
			addClient(id, executor);
			executor.start(address, port, channelInitializer, null);
		} catch (Exception e) {
			log.error("服务器启动失败", e);
		}
	}

	public boolean checkChanel(Channel channel) {
		// The remote address string has the form "name/host:port" or "/host:port"; the text after
		// "/" up to ":" is the host that is looked up.
		return address.contains(channel.remoteAddress().toString().split("/")[1].split(":")[0]);
	}
	
	/***
	 * Description: 关闭转发
	 *
	 * @param id
	 */
	public void closeForwarded(String id) {
		if(!clientMap.containsKey(id)) {
			return;
		}
		TCPClientExecutor executor = clientMap.get(id);
		// List.remove drops only the first matching host entry.
		address.remove(executor.getHost());
		// Marked inactive before its channel is closed.
		executor.setActive(false);
		if(executor.getChannel()!=null) {
			executor.getChannel().close();
		}
		clientMap.remove(id);
		subscribeMap.remove(id);
	}
	
	/***
	 * Description: 订阅终端转发
	 *
	 * @param id
	 * @param identifications
	 */
	public  void subscribe(String id, List<String>identifications) {
		Subscribe subscribe = subscribeMap.get(id);
		if(subscribe==null) {
			subscribe = new Subscribe(id);
			subscribeMap.put(id, subscribe);
		}
		// Identifications are merged into the set, so repeats have no effect.
		subscribe.set.addAll(identifications);
	}
	
	/***
	 * Description: 取消订阅
	 *
	 * @param id
	 * @param identifications
	 */
	public void canSubscribe(String id,List<String>identifications) {
		Subscribe subscribe = subscribeMap.get(id);
		if(subscribe==null) {
			return;
		}
		subscribe.set.removeAll(identifications);
		// An id with no terminals left is removed, so isSubscribe reports only ids that still have
		// terminals.
		if(subscribe.set.size()==0) {
			subscribeMap.remove(id);
		}
	}
	
	/***
	 * Description: 转发消息
	 *
	 * @param identification
	 * @param message
	 */
	public void sendMsgByIdentification(String identification,Object message) {
		Iterator<Subscribe> iterator = subscribeMap.values().iterator();
		while(iterator.hasNext()) {
			Subscribe s = iterator.next();
			// Subscriptions that don't name this terminal are skipped; one terminal can be sent to
			// several ids.
			if(!s.set.contains(identification)) {
				continue;
			}
			TCPClientExecutor client = clientMap.get(s.id);
			if(client==null) {
				continue;
			}
			// With a missing or inactive channel the message is only logged; nothing is queued for
			// later.
			if(client.getChannel()!=null && client.getChannel().isActive()) {
				Channel channel = client.getChannel();
				channel.writeAndFlush(message);
				// Both log lines cast message to byte[], so callers are expected to pass a byte
				// array.
				log.debug("终端唯一标识:"+identification+"；转发平台["+client.getHost()+"]推送数据:"+TimeUtil.getHexBytes((byte[]) message));
			}else {
				log.debug("终端唯一标识:"+identification+"；转发平台["+client.getHost()+"]未连接;推送数据:"+TimeUtil.getHexBytes((byte[]) message));
			}
		}
	}
	
	
	/***
	 * Description: 添加一个转发的位置
	 *
	 * @param id
	 * @param client
	 */
	public void addClient(String id,TCPClientExecutor client) {
		clientMap.put(id,client);
	}
	
	@Override
	public void cacheUselessClear() {
		

	}

}
