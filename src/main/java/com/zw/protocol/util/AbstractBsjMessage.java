package com.zw.protocol.util;

import com.zw.domain.msg.bsj.BSJMessage;

/**
 * BSJ 消息的抽象基类, 复制来源消息的 simIp 与 msgID
 * <p>
 * 子类实现 toBytes 生成消息字节
 * </p>
 */
public abstract class AbstractBsjMessage extends BSJMessage {
	/**
	 * Copies only simIp and msgID from the source, and a null bsjMessage throws
	 * NullPointerException.
	 */
	protected AbstractBsjMessage(BSJMessage bsjMessage) {
		this.simIp = bsjMessage.getSimIp();
		this.msgID = bsjMessage.getMsgID();
	}

	public abstract byte[] toBytes();

}
