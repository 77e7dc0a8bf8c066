/*
 * Decoder for messages without a body; getBody always returns null.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.protocol.t808.coder.decode.DeCodeBody;

public class DeNobodyMsg extends DeCodeBody {

	@Override
	public T808MsgBody getBody() {
		return null;
	}
}
