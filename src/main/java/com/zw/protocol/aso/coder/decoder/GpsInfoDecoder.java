/*
 * Decodes the body of a 0x0200 location report into a T808GpsInfo, doing all reading in the
 * constructor so getBody only returns the filled object. The fixed part is read first: alarm,
 * status, coordinates, altitude, speed, direction and BCD time. Optional extension blocks tagged
 * 0xFE or 0xEF follow, and they are walked until at most three bytes remain. Those blocks may add
 * a battery level, a terminal version, groups of MAC/RSSI pairs and groups of cell-station
 * records; the cell-station records switch the location type to 2.
 */
package com.zw.protocol.aso.coder.decoder;

import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.NumberUtil;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *       功能描述：0x0200位置信息汇报
 */
public class GpsInfoDecoder extends DeCodeBody {
	/**
	 * Shared result object: the constructor and both parse helpers write into it, and getBody
	 * returns it as is.
	 */
	T808GpsInfo gpsInfo = new T808GpsInfo();
	/**
	 * bodySize is the absolute reader index where the body ends, not a byte count, because the
	 * factory passes readerIndex plus the header's body size.
	 */
	public GpsInfoDecoder(ByteBuf in,int bodySize) {
		gpsInfo.setAlarm(TimeUtil.readUnsignedInt(in)); //1
		gpsInfo.setStatus(TimeUtil.readUnsignedInt(in)); //2
		Long latitudeL = TimeUtil.readUnsignedInt(in); //3
		Long longitudeL = TimeUtil.readUnsignedInt(in); //4
		// convert supplies the reported latitude and longitude, while the raw words stay in
		// latitudeL and longitudeL for the original fields below.
		Double[] array = CoordinateConverter.convert(latitudeL, longitudeL);
		Double latitude =array[0];
		Double longitude =array[1];
		// 状态位2、3分别表示南纬、西经
		if((gpsInfo.getStatus() & (int)Math.pow(2, 2)) != 0){
			// The mask is 4, from 2 to the power 2; only the converted values get a sign, so the
			// original fields stay unsigned.
			latitude = 0-latitude;
		}
		if((gpsInfo.getStatus() & (int)Math.pow(2, 3)) != 0){
			longitude = 0-longitude;
		}
		// Original coordinates are the raw words divided by a million, e.g. 31234567 becomes
		// 31.234567, before NumberUtil.normalize.
		gpsInfo.setOriginalLatitude(NumberUtil.normalize(latitudeL.longValue()/1000000d));
		gpsInfo.setOriginalLongitude(NumberUtil.normalize(longitudeL.longValue()/1000000d));
		// Starts as BOXED_1; parseWifi overwrites it with 2 when a cell-station block is decoded.
		gpsInfo.setLocationType(ProtocolConstants.BOXED_1);
		gpsInfo.setLatitude(NumberUtil.round(latitude,6));
		gpsInfo.setLongitude(NumberUtil.round(longitude,6)); 
		gpsInfo.setAltitude(TimeUtil.readWord(in));   //5
		// Speed arrives in tenths, so a word of 605 yields 60.5.
		gpsInfo.setSpeed(NumberUtil.round((double)(TimeUtil.readWord(in))/10,2));   //6
		gpsInfo.setDirection(TimeUtil.readWord(in));   //7
		gpsInfo.setTime(TimeUtil.readBcd(in,6));   //8
		
		// Upload time is the server clock at decode time, not a value sent by the device.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
	    gpsInfo.setUploadtime(sdf.format(new Date()));
		gpsInfo.setProtocolType("9");
		Integer sum = in.readerIndex();
		// If the fixed part already ran past the body end, no extension blocks are read.
		if(sum > bodySize){
			return;
		}
		if(in.readableBytes()<2){
			return;
		}
		int type = 0;
		Integer id = null;
		Integer len = null;
		Integer checkId =null;
		int ceheckLen=0;
		// Each pass needs a tag, a length and an ID byte, so the loop stops once three or fewer
		// bytes remain and leaves them unread.
		while (in.readableBytes()>3) {
			type = TimeUtil.readByte(in);
			switch (type) {
			case 0xFE:
				ceheckLen = TimeUtil.readByte(in);
				checkId = TimeUtil.readByte(in);
				if(checkId == 0xE6){
					// An E6 block under 0xFE runs to the end of its declared length. Each item is
					// an ID byte, a length word and then a payload of that length. IDs 2 and 8
					// read their own payload; the others consume len bytes.
					int feEnd = in.readerIndex() + ceheckLen - 1;
					// ceheckLen counts the E6 ID byte already read, hence the minus one: a length
					// of 10 with the reader at 22 after the ID ends the block at 31.
					while (in.readerIndex() < feEnd && in.readableBytes()>2) {
						id = TimeUtil.readByte(in);
						len = TimeUtil.readWord(in);
						switch (id) {
						case 2:
							int battery =  TimeUtil.readByte(in);
							gpsInfo.setBatteryElectricity(battery);
							break;
						case 7:
							String version =  TimeUtil.readString(in,len);
							gpsInfo.setTerminalVersion(version);
							break;
						case 8:
							// Only the low four bits count entries, so 0x23 gives 3 entries of
							// seven bytes, 21 bytes in all.
							int lbsNum =  TimeUtil.readByte(in) & 0x0F;
							if (lbsNum>0){
								parseLbs(lbsNum, in);
							}
							
							break;
						case 9:
							// The two-byte count already read is part of len, so len-2 skips the
							// rest of the item.
							int wifiNum =  TimeUtil.readWord(in);
							skipBytes(in, len-2);
							break;
						default:
							skipBytes(in, len);
							break;
						}
					}
				}else{
					// A block with any other ID is skipped whole; the minus one accounts for the
					// ID byte.
					skipBytes(in, ceheckLen-1);
				}
				break;
			case 0xEF:
				ceheckLen = TimeUtil.readByte(in);
				checkId = TimeUtil.readByte(in);
				if(checkId == 0xE6){
					// Under 0xEF an E6 block carries one more sub-ID byte; only 0x0A is decoded,
					// and otherwise len-2 skips past both ID bytes.
					int stationId =  TimeUtil.readByte(in);
					if(stationId == 0x0A) {
						int stationIdLength =  TimeUtil.readByte(in);
						int lbsNum = stationIdLength & 0x0F;
						if (lbsNum>0){
							parseWifi(lbsNum, in);
						}
					}else{
						skipBytes(in, ceheckLen-2);
					}
				}else{
					skipBytes(in, ceheckLen-1);
				}
				break;
			default:
				// An unknown tag consumes every remaining byte, which ends the loop.
				byte[] b = new byte[in.readableBytes()];
				in.readBytes(b);
				break;
			}
		} 
	}
	/**
	 * Skips at most what is readable, so an overlong length empties the buffer instead of
	 * throwing; e.g. 10 with 4 readable skips 4, and zero or negative skips nothing.
	 */
	private static void skipBytes(ByteBuf in, int length) {
		if (length > 0) {
			in.skipBytes(Math.min(length, in.readableBytes()));
		}
	}
	/**
	 * Reads num entries, each six bytes joined as colon-separated hex via readHex plus one RSSI
	 * byte, and appends them as one new WifisData group; the group list is created on first use.
	 */
	private void parseLbs(int num, ByteBuf in) {
		List<WiFiMsg> wiFiMsgs=new ArrayList<WiFiMsg>();
		for(int i=0;i<num;i++){
			WiFiMsg wiFiMsg =new WiFiMsg();
			String mac=TimeUtil.readHex(in, 1)+":"+TimeUtil.readHex(in, 1)+":"+TimeUtil.readHex(in, 1);
			mac=mac+":"+TimeUtil.readHex(in, 1)+":"+TimeUtil.readHex(in, 1)+":"+TimeUtil.readHex(in, 1);
			wiFiMsg.setMac(mac);
			wiFiMsg.setRssi(TimeUtil.readByte(in));
			wiFiMsgs.add(wiFiMsg);
		}
		//循环一次添加到报文中
		WifisData  wifisData = new WifisData();
		wifisData.setWiFiMsg(wiFiMsgs);
		if(gpsInfo.getWifisData() == null) gpsInfo.setWifisData(new ArrayList<WifisData>());
		gpsInfo.getWifisData().add(wifisData);
		
	}
	/**
	 * Reads num records of 20 bytes each (seven words, four single bytes, and a final word kept as
	 * decimal text) as one LbsData group.
	 */
	private void parseWifi(int num, ByteBuf in) {
		LbsData lbsData = new LbsData();
		List<LBSMsg> lbsMsgs=new ArrayList<LBSMsg>();
		for(int i=0;i<num;i++){
			LBSMsg lbs = new LBSMsg();
			lbs.setMCC( TimeUtil.readWord(in));// 移动国家代码
			lbs.setMNC( TimeUtil.readWord(in));// 移动网络号码
			lbs.setLAC(TimeUtil.readWord(in));	// 位置区域码
			lbs.setCI(TimeUtil.readWord(in));	// 小区代码
			lbs.setChannelNum(TimeUtil.readWord(in)); // 信道号
			lbs.setStationNum(TimeUtil.readWord(in)); // 基站识别码
			lbs.setRSSI(TimeUtil.readWord(in)); // 无线接收信号强度
			lbs.setC1(TimeUtil.readByte(in));
			lbs.setC2(TimeUtil.readByte(in));
			lbs.setPower( TimeUtil.readByte(in)); // 接收信号强度
			lbs.setMinLevel( TimeUtil.readByte(in));
			lbs.setTime(String.valueOf(TimeUtil.readWord(in)));
			lbsMsgs.add(lbs);
		}
		//循环一次添加到报文中
		lbsData.setLbsMsg(lbsMsgs);
		if(gpsInfo.getLbsData() == null) gpsInfo.setLbsData(new ArrayList<LbsData>());
		gpsInfo.getLbsData().add(lbsData);
		gpsInfo.setLocationType(2);  
	}
	@Override
	public T808MsgBody getBody() {
		return gpsInfo;
	}
}
