/*
 * Base for body encoders: subclasses build their bytes in getBuf(), and @Data gives
 * protocolVersions its accessors.
 */
package com.zw.protocol.t808.coder.encode;

import io.netty.buffer.ByteBuf;
import lombok.Data;

@Data
public abstract class T808EnCodeBody {
	protected Integer protocolVersions;

	public abstract ByteBuf getBuf();
}
