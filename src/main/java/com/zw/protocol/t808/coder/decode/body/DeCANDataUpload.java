/*
 * Decodes CAN bus data. It reads an unsigned short item count and a time via readBcd over 5, then
 * parseCanData reads that many items in order.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.CANDataUpload;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeCANDataUpload extends DeCodeBody {
	private CANDataUpload canDataUpload;
	public DeCANDataUpload(ByteBuf in) {
		this.canDataUpload = new CANDataUpload();
		canDataUpload.setSum(TimeUtil.readUnsignedShort(in));
		canDataUpload.setTime(TimeUtil.readBcd(in,5));
		parseCanData(in);
	}
	/**
	 * Each item is an unsigned int CAN ID followed by exactly 8 raw bytes, stored as a byte array.
	 * A count of 0 gives an empty list, and a buffer that is too short makes readBytes throw.
	 */
	private void parseCanData(ByteBuf in) {
		JSONArray datas = new JSONArray();
		JSONObject data = null;
		for(int i=0;i<canDataUpload.getSum();i++){
			data = new JSONObject();
			data = new JSONObject();
			data.put("CANID", TimeUtil.readUnsignedInt(in));
			byte[] bytes = new byte[8];
			in.readBytes(bytes);
			data.put("CANData", bytes);
			datas.add(data);
		}
		canDataUpload.setDatas(datas);
	}

	@Override
	public T808MsgBody getBody() {
		return canDataUpload;
	}

}
