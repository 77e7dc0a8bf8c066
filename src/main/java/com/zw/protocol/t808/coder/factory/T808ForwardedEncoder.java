/*
 * Encodes bodies for the forwarding link, where only register (0x0100, Register into EnRegister)
 * and authentication (0x0102, Auth into EnAuth) are built. Each uses the same fastjson round trip
 * as T808Encoder_13, and any other id gives null.
 */
package com.zw.protocol.t808.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.domain.msg.t808.body.Auth;
import com.zw.domain.msg.t808.body.Register;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnAuth;
import com.zw.protocol.t808.coder.encode.body.EnRegister;

public class T808ForwardedEncoder extends T808MsgEncoder {

	public T808ForwardedEncoder(Integer protocolVersions,DeviceManager deviceManager) {
		super(protocolVersions,deviceManager);
	}

	@Override
	protected T808EnCodeBody encodeBody(Object msgBody,Integer msgId) {
		switch (msgId) {
	        case 0x0100 : return new EnRegister(JSON.parseObject(JSON.toJSONString(msgBody),Register.class));
	        case 0x0102 : return new EnAuth(JSON.parseObject(JSON.toJSONString(msgBody),Auth.class));
	        default:
	        	return null;
		}
	}
	
}
