/*
 * Decodes one driving recorder data block. It reads a header of tag, command word, data length and
 * a reserved byte, then a payload whose layout the command word selects, then a trailing check
 * code byte. parseRecordData must run between the header and the check code, because every read
 * advances the same buffer. The class does not extend DeCodeBody, so the record is returned
 * through getRecord, which both upload decoders call.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.DriverRecord;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

public class DeDriverRecord {
	private DriverRecord driverRecord;

	public DeDriverRecord(ByteBuf in) {
		this.driverRecord = new DriverRecord();
		driverRecord.setTag(TimeUtil.readUnsignedShort(in));
		driverRecord.setCW(TimeUtil.readUnsignedByte(in));
		driverRecord.setLen(TimeUtil.readUnsignedShort(in));
		driverRecord.setKeep(TimeUtil.readUnsignedByte(in));
		parseRecordData(in);
		driverRecord.setCheckCode(TimeUtil.readUnsignedByte(in));
	}
	/**
	 * Builds one JSONObject per command word. Fixed-layout words read fixed fields. List words
	 * take their entry count from the header length divided by the byte size of one entry, and
	 * integer division means a partial trailing entry is never read.
	 */
	private void parseRecordData(ByteBuf in) {
		int sum = 0;
		JSONObject json = null;
		JSONArray jsonList = null;
		JSONObject detail = null;
		JSONArray detailList = null;
		JSONObject data = new JSONObject();
		switch(driverRecord.getCW()){
			case 0:
				data.put("year", TimeUtil.readUnsignedByte(in));
				data.put("number", TimeUtil.readUnsignedByte(in));				
				break;
			case 1:
				data.put("drivingID", TimeUtil.readAsciiString(in, 18));
				break;
			case 2:
				data.put("time", TimeUtil.readBcd(in, 6));
				break;
			case 3:
				data.put("logTime", TimeUtil.readBcd(in, 6));
				data.put("installTime", TimeUtil.readBcd(in, 6));
				data.put("startMileage", TimeUtil.readBcd(in, 4));
				data.put("mileageSum", TimeUtil.readBcd(in, 4));
				break;
			case 4:
				data.put("sysTime", TimeUtil.readBcd(in, 6));
				data.put("pulseCoefficient", TimeUtil.readUnsignedShort(in));
				break;
			case 5:
				data.put("signID", TimeUtil.readString(in, 17));
				data.put("plateLicense", TimeUtil.readString(in, 12));
				data.put("plateType", TimeUtil.readString(in, 12));
				break;
			case 6:
				data.put("sysTime", TimeUtil.readBcd(in, 6));
				// The status byte is stored as it is, and the eight 10-byte names go into one
				// object wrapped in a single-element list.
				sum = TimeUtil.readUnsignedByte(in);
				data.put("status",sum);
				jsonList = new JSONArray();
				json = new JSONObject();
				json.put("d0Name", TimeUtil.readString(in, 10));
				json.put("d1Name", TimeUtil.readString(in, 10));
				json.put("d2Name", TimeUtil.readString(in, 10));
				json.put("d3Name", TimeUtil.readString(in, 10));
				json.put("d4Name", TimeUtil.readString(in, 10));
				json.put("d5Name", TimeUtil.readString(in, 10));
				json.put("d6Name", TimeUtil.readString(in, 10));
				json.put("d7Name", TimeUtil.readString(in, 10));
				jsonList.add(json);
				data.put("data", jsonList);
				break;
			case 7:
				data.put("producerCCCAuthCOde", TimeUtil.readAsciiString(in, 7));
				data.put("authProductModel", TimeUtil.readAsciiString(in, 16));
				data.put("productDate", TimeUtil.readBcd(in, 3));
				data.put("productSN", TimeUtil.readUnsignedInt(in));
				data.put("reservedItem1", TimeUtil.readUnsignedInt(in));
				break;
			case 8:
				// One entry is 126 bytes: 6 time bytes plus 60 speed and status pairs. A len of
				// 252 gives 2 entries; 300 also gives 2, leaving 48 bytes unread here.
				sum = driverRecord.getLen()/(126);
				jsonList = new JSONArray();
				for(int i=0;i<sum;i++){
					json = new JSONObject();
					json.put("startTime", TimeUtil.readBcd(in, 6));
					detailList = new JSONArray();
					for(int j=0;j<60;j++){
						detail = new JSONObject();
						detail.put("speed", TimeUtil.readUnsignedByte(in));
						detail.put("status", TimeUtil.readUnsignedByte(in));
						detailList.add(detail);
					}
					jsonList.add(json);
					json.put("details", detailList);
				}
				data.put("sum", sum);
				data.put("data", jsonList);
				break;
			case 9:
				// One entry is 6 + 60 × 11 = 666 bytes, where 11 is the 10 bytes parseGpsInfo
				// reads plus one speed byte. A len of 1332 gives 2 entries.
				sum = driverRecord.getLen()/(6+60*(2+9));
				jsonList = new JSONArray();
				for(int i=0;i<sum;i++){
					json = new JSONObject();
					json.put("startTime", TimeUtil.readBcd(in, 6));
					detailList = new JSONArray();
					for(int j=0;j<60;j++){
						detail = new JSONObject();
						detail.put("gpsInfo", parseGpsInfo(in));
						detail.put("speed", TimeUtil.readUnsignedByte(in));
						detailList.add(detail);
					}
					json.put("detail", detailList);
					jsonList.add(json);
				}
				data.put("sum", sum);
				data.put("data", jsonList);
				break;
			case 16:
				// One entry is 234 bytes: a 6-byte time, an 18-byte ID, 100 speed and status
				// pairs, and a 10-byte position. A len of 468 gives 2 entries.
				sum = driverRecord.getLen()/(6+18+100*2+10);
				jsonList = new JSONArray();
				for(int i=0;i<sum;i++){
					json = new JSONObject();
					json.put("runOverTime", TimeUtil.readBcd(in, 6));
					json.put("drivingID", TimeUtil.readAsciiString(in, 18));
					detailList = new JSONArray();
					for(int j=0;j<100;j++){
						detail = new JSONObject();
						detail.put("speed", TimeUtil.readUnsignedByte(in));
						detail.put("status", TimeUtil.readUnsignedByte(in));
						detailList.add(detail);
					}
					json.put("detail", detailList);
					json.put("gpsInfo", parseGpsInfo(in));
					jsonList.add(json);
				}
				data.put("sum", sum);
				data.put("data", jsonList);
				break;
			case 17:
				// One entry is 50 bytes: an 18-byte ID, two 6-byte times and two 10-byte
				// positions.
				sum = driverRecord.getLen()/(18+6*2+10*2);
				jsonList = new JSONArray();
				for(int i=0;i<sum;i++){
					json = new JSONObject();
					json.put("drivingID", TimeUtil.readAsciiString(in, 18));
					json.put("startTime", TimeUtil.readBcd(in, 6));
					json.put("endTime", TimeUtil.readBcd(in, 6));
					json.put("startGpsInfo", parseGpsInfo(in));
					json.put("endGpsInfo", parseGpsInfo(in));
					jsonList.add(json);
				}
				data.put("sum", sum);
				data.put("data", jsonList);
				break;
			case 18:
				// One entry is 25 bytes, so a len of 75 gives 3 entries.
				sum = driverRecord.getLen()/(6+18+1);
				jsonList = new JSONArray();
				for(int i=0;i<sum;i++){
					json = new JSONObject();
					json.put("startTime", TimeUtil.readBcd(in, 6));
					json.put("drivingID", TimeUtil.readAsciiString(in, 18));
					json.put("infoType", TimeUtil.readUnsignedByte(in));
					jsonList.add(json);
				}
				data.put("sum", sum);
				data.put("data", jsonList);
				break;
			case 19:
			case 20:
				// Codes 19 and 20 share this 7-byte entry: a 6-byte time and a type byte. A len of
				// 14 gives 2 entries.
				sum = driverRecord.getLen()/7;
				jsonList = new JSONArray();
				for(int i=0;i<sum;i++){
					json = new JSONObject();
					json.put("infoTime", TimeUtil.readBcd(in, 6));
					json.put("infoType", TimeUtil.readUnsignedByte(in));
					jsonList.add(json);
				}
				data.put("sum", sum);
				data.put("data", jsonList);
				break;
			case 21:
				// One entry is 133 bytes: a status byte, two 6-byte times and 60 pairs of speed
				// and reference speed.
				sum = driverRecord.getLen()/(1+6*2+(2)*60);
				jsonList = new JSONArray();
				for(int i=0;i<sum;i++){
					json = new JSONObject();
					json.put("speedStatus", TimeUtil.readUnsignedByte(in));
					json.put("startTime", TimeUtil.readBcd(in, 6));
					json.put("endTime", TimeUtil.readBcd(in, 6));
					detailList = new JSONArray();
					for(int j=0;j<60;j++){
						detail = new JSONObject();
						detail.put("speed", TimeUtil.readUnsignedByte(in));
						detail.put("consultSpeed", TimeUtil.readUnsignedByte(in));
						detailList.add(detail);
					}
					json.put("details", detailList);
					jsonList.add(json);
				}
				data.put("sum", sum);
				data.put("data", jsonList);
				break;
			case 225:
				data.put("imei", TimeUtil.readAsciiString(in,35));
				data.put("impulseRatio", TimeUtil.readUnsignedShort(in));
				data.put("speed", TimeUtil.readUnsignedShort(in));
				data.put("mileageSum", TimeUtil.readUnsignedInt(in));
				data.put("status", TimeUtil.readUnsignedByte(in));
				break;
			default:
				// An unknown command word reads no payload, so the check code is taken from the
				// byte right after the reserved byte, and the record data is null.
				data=null;
				break;
		}
		driverRecord.setData(data);
	}
	/**
	 * Reads a position as unsigned int latitude and longitude and an unsigned short height, 10
	 * bytes in all. This matches the 10 used in the entry sizes above.
	 */
	private JSONObject parseGpsInfo(ByteBuf in){
		JSONObject gpsInfo = new JSONObject();
		gpsInfo.put("latitude",TimeUtil.readUnsignedInt(in));
		gpsInfo.put("longitude",TimeUtil.readUnsignedInt(in));
		gpsInfo.put("height",TimeUtil.readUnsignedShort(in));
		return gpsInfo;
	}
	/**
	 * Returns the record built in the constructor; every call gives the same instance.
	 */
	public DriverRecord getRecord() {
		return driverRecord;
	}
}
