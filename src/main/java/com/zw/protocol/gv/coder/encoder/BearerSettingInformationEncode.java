/*
 * Encodes a bearer (APN) setting command as head and password followed by comma-separated APN
 * fields, ending in "$".
 */
package com.zw.protocol.gv.coder.encoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.protocol.service.gv.GvMessageEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

//承载设置信息的编码器
public class BearerSettingInformationEncode implements GvMessageEncoder {

	@Override
	public ByteBuf encode(JSONObject message) {
		ByteBuf buff = Unpooled.buffer();
		String head=message.getString("head");
		JSONObject json=message.getJSONObject("parm");
		String password= json.getString("password");
		String APN= json.getString("APN");
		String APNUserName= json.getString("APNUserName");
		// The parm key is "APNPassword", even though the local variable is named APNPassWord.
		String APNPassWord= json.getString("APNPassword");
		String backupAPN= json.getString("backupAPN");
		String backupAPNUserName= json.getString("backupAPNUserName");
		String backupAPNPassword= json.getString("backupAPNPassword");
		// SMSGateway is always empty, so the frame has two adjacent commas before the serial
		// number, as in ",pw,,42$" for backupAPNPassword "pw" and serialNumber 42.
		String SMSGateway="";
		String serialNumber= json.getString("serialNumber");
		
		StringBuilder msg=new StringBuilder();
		msg.append(head).append(password).append(",").append(APN).append(",");
		msg.append(APNUserName).append(",").append(APNPassWord).append(",").append(backupAPN).append(",");
		msg.append(backupAPNUserName).append(",").append(backupAPNPassword).append(",").append(SMSGateway).append(",");
		msg.append(serialNumber).append("$");
		
		// Absent keys are appended as "null", and the bytes use the platform default charset.
		buff.writeBytes(msg.toString().getBytes());
		return buff;
	}

}
