/*
 * Bundles one platform's parameters with its main TCP client executor and a separate branch Netty
 * channel.
 */
package com.zw.domain.msg.t809;

import com.zw.protocol.server.TCPClientExecutor;

import io.netty.channel.Channel;
import lombok.Data;

@Data
public class T809PlatForm {
	private T809PlatformParam platformParam;
	private TCPClientExecutor MainClient;
	private Channel branchChannel;
}
