/*
 * Encodes a backend server registration command from the head and parm of a JSON message into a
 * single comma-separated text frame ending in "$".
 */
package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.protocol.service.gv.GvMessageEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

//后台注册信息设置消息编码器
public class BackendServerRegisterInformationEncode implements GvMessageEncoder {

	@Override
	public ByteBuf encode(JSONObject message) {
		ByteBuf buff = Unpooled.buffer();
		String head=message.getString("head");
		JSONObject json=message.getJSONObject("parm");
		String password= json.getString("password");
		String reportMode= json.getString("reportMode");
		String bufferMode= json.getString("bufferMode");
		String mainServerIP= json.getString("mainServerIP");
		String mainServerPort= json.getString("mainServerPort");
		String backupServerIP= json.getString("backupServerIP");
		String backupServerPort= json.getString("backupServerPort");
		String SMSGateway= json.getString("SMSGateway");
		String heartbeatInterval= json.getString("heartbeatInterval");
		String SACKEnable= json.getString("SACKEnable");
		String protocolFormat= json.getString("protocolFormat");
		String SMSACKEnable= json.getString("SMSACKEnable");
		String serialNumber= json.getString("serialNumber");
		
		// The field order is fixed and the empty slots matter: one blank field follows reportMode
		// and two blank fields come before serialNumber. For example, reportMode "1" and
		// bufferMode "0" give ",1,,0,". Missing keys are written as "null".
		String param=","+reportMode+",,"+bufferMode+","+mainServerIP+","+mainServerPort+","+backupServerIP+","+backupServerPort+","+SMSGateway+","+heartbeatInterval+","+SACKEnable+","+protocolFormat+","+SMSACKEnable+",,,"+serialNumber+"$";
		String msg=head+password+param;
		
		// getBytes uses the platform default charset.
		buff.writeBytes(msg.getBytes());
		return buff;
	}

}
