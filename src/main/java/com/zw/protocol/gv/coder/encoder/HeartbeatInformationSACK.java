/*
 * Builds the heartbeat SACK reply as JSON, copying the version, count and unique ID from the
 * received message's parm.
 */
package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.gv.body.GpsGvPlatformStatic;

public class HeartbeatInformationSACK extends GpsGvPlatformStatic{
	 JSONObject response = new JSONObject();
	 JSONObject params = new JSONObject();
	 /**
	  * 0x2033 is 8243, the msgID that GvEncoder routes to HeartbeatInformationSACKEncode.
	  */
	 int messageId=0x2033;
	 
	 public JSONObject toSackResponse(JSONObject msgs){
		 response.put("head", "+SACK:GTHBD");
		 response.put("msgID", messageId);	 
		 response.put("parm", params);
		 JSONObject jsonObject=msgs.getJSONObject("parm");
		 params.put("protocolVersion", jsonObject.get("protocolVersion"));
		 params.put("countNumber", jsonObject.get("countNumber"));
		 params.put(uniqueID, jsonObject.get("uniqueID"));
		 return response;
	 }
}
