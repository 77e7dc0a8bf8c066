/*
 * Decodes a two-field body. The constructor reads the info type first and the flag second, in wire
 * order from the same buffer, and getBody returns the filled InfoManager.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.InfoManager;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

/**
 * 信息点播、取消
 * @ClassName: DeInfoManager 
 */
public class DeInfoManager extends DeCodeBody {
	private InfoManager infoManager = new InfoManager();
	
	public DeInfoManager(ByteBuf in){		
		infoManager.setInfoType(TimeUtil.readByte(in));
		infoManager.setFlag(TimeUtil.readByte(in));
	}

	@Override
	public T808MsgBody getBody() {
		return infoManager;
	}

}
