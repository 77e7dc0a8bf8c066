/*
 * Holds T809 messages in a concurrent map under keys chosen by the caller: setMsg replaces any
 * earlier message for a key, getMsg returns null when absent, and cacheUselessClear drops
 * everything.
 */
package com.zw.handle.t809;

import com.zw.domain.msg.t809.T809Message;
import com.zw.handle.Manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class T809MsgUpManager extends Manager {
	private Map<String, T809Message> msgMap = new ConcurrentHashMap<String, T809Message>();

	private T809MsgUpManager() {

	}

	/** 占用资源清理 */
	@Override
	public void cacheUselessClear() {
		msgMap.clear();
	}

	public T809Message getMsg(String key) {
		return msgMap.get(key);
	}

	public void setMsg(String key, T809Message t809Message) {
		msgMap.put(key, t809Message);
	}

}
