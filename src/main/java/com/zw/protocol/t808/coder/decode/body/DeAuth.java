/*
 * Decodes an authentication body. The whole body, bodySize bytes as passed by the caller, is read
 * as one GBK string and kept as the auth code.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.Auth;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeAuth extends DeCodeBody {
	private Auth auth;

	public DeAuth(ByteBuf in, int bodySize) {
		this.auth = new Auth();
		auth.setAuthCode(TimeUtil.getGBKString(in,bodySize));
	}

	@Override
	public T808MsgBody getBody() {
		return auth;
	}

}
