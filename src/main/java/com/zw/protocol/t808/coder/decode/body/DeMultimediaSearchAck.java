/*
 * Decodes a multimedia search answer: a serial number and an entry count, followed by that many
 * entries. Each entry becomes a JSONObject holding its fields and a position decoded by
 * DeT808GpsInfo, and all entries are collected into a JSONArray set on the result.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.MultimediaSearchAck;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeMultimediaSearchAck extends DeCodeBody {
	private MultimediaSearchAck multimediaSearchAck = new MultimediaSearchAck();
	
	public DeMultimediaSearchAck(ByteBuf in, Integer protocolType){
		
		multimediaSearchAck.setMsgSN(TimeUtil.readWord(in));
		multimediaSearchAck.setSum(TimeUtil.readWord(in));	
		
		JSONObject data = null;
		T808GpsInfo gpsInfo = null;
		JSONArray searchDatas = new JSONArray();
		// Loops exactly getSum() times, so the count read above decides how much of the buffer is
		// consumed; a count of 0 sets an empty array.
		for(int i=0; i<multimediaSearchAck.getSum().intValue(); i++){
			data = new JSONObject();
			data.put("ID", TimeUtil.readDWord(in));
			data.put("type", TimeUtil.readByte(in));
			// Here wayID is read before eventCode, unlike the order in DeMultimediaEvent.
			data.put("wayID", TimeUtil.readByte(in));
			data.put("eventCode", TimeUtil.readByte(in));
			gpsInfo = (T808GpsInfo)(new DeT808GpsInfo(in, 28, protocolType).getBody());
			data.put("gpsInfo", gpsInfo);
			searchDatas.add(data);
		}
		multimediaSearchAck.setSearchDatas(searchDatas);
	}

	@Override
	public T808MsgBody getBody() {
		return multimediaSearchAck;
	}

}
