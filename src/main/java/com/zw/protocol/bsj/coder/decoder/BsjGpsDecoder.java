/*
 * Decodes a terminal's binary position report from a Netty ByteBuf into a GPSInfo. parseGpsInfo
 * reads a fixed header first: time, degree-minute coordinates, speed, status, antenna, mileage,
 * state bytes and settings. It then walks a run of length-prefixed items, handing each by its id
 * to a private helper that fills part of the same GPSInfo. parseBasicGpsInfo reads only the
 * leading position fields and lets errors propagate. The buffer is consumed strictly in order, so
 * each read must match the wire layout or every later field shifts.
 */
package com.zw.protocol.bsj.coder.decoder;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.DeCoder;
import com.zw.domain.msg.bsj.GPSInfo;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.NumberUtil;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BsjGpsDecoder extends DeCoder {
	private static final Logger logger = LoggerFactory.getLogger(BsjGpsDecoder.class);

	/**
	 * Any exception is caught and logged, and the partly filled GPSInfo is still returned, so
	 * callers can receive an object with only the fields read before the failure.
	 */
	public GPSInfo parseGpsInfo(ByteBuf in) {
		GPSInfo info = new GPSInfo();
		try {

			// Taken before any read, this is the body length that the item loop below compares the
			// reader index against.
			int bodySize = in.readableBytes();
			info.setTime(TimeUtil.readTime(in, 6));
			String latitudeStr = TimeUtil.readHexString(in, 4);

			// Coordinates arrive as degree and minute digits; minutes are converted to decimal degrees
			Double latitude = 0.0d;
			// A 7-digit value has 2 degree digits, for example "2234567": 22 + 34.567/60 = 22 +
			// 0.57612 (5 places) = 22.57612, times 10000 gives 225761.2. Any other length leaves
			// latitude at 0.
			if (latitudeStr.length() == 7) {
				Double lat_d = Double.valueOf(latitudeStr.substring(0, 2));
				String lat_f1 = latitudeStr.substring(2, 4);
				String lat_f2 = latitudeStr.substring(4);
				BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(lat_f1 + "." + lat_f2) / 60);
				latitude = (lat_d + bigDecimal.setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue()) * 10000d;
			} else if (latitudeStr.length() == 8) {
				Double lat_d = Double.valueOf(latitudeStr.substring(0, 3));
				String lat_f1 = latitudeStr.substring(3, 5);
				String lat_f2 = latitudeStr.substring(5);
				BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(lat_f1 + "." + lat_f2) / 60);
				latitude = (lat_d + bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue()) * 10000d;
			}
			String longitudeStr = TimeUtil.readHexString(in, 4);
			Double longitude = 0.0d;
			// Only an 8-digit longitude (3 degree digits) is decoded; otherwise longitude stays 0.
			if (longitudeStr.length() == 8) {
				Double lat_d = Double.valueOf(longitudeStr.substring(0, 3));
				String lat_f1 = longitudeStr.substring(3, 5);
				String lat_f2 = longitudeStr.substring(5);
				BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(lat_f1 + "." + lat_f2) / 60);
				longitude = (lat_d + bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue()) * 10000d;
			}
			Long latitudeL = latitude.longValue();

			// Pad the values with trailing zeros to a fixed number of digits
			String latitudeS = latitudeL.toString();
			if (latitudeS.length() < 8) {
				int m = 8 - latitudeS.length();
				for (int i = 0; i < m; i++) {
					latitudeL *= 10;
				}
			}

			Long longitudeL = longitude.longValue();
			String longitudeS = longitudeL.toString();
			if (longitudeS.length() < 9) {
				int m = 9 - longitudeS.length();
				for (int i = 0; i < m; i++) {
					longitudeL *= 10;
				}
			}
			// The converter returns latitude at index 0 and longitude at index 1; the unconverted
			// values are kept separately below.
			Double[] array = CoordinateConverter.convert(latitudeL, longitudeL);

			info.setLatitude(array[0]);
			info.setLongitude(array[1]);
			// Dividing the padded value by 1e6 gives degrees again, e.g. 22576100 becomes 22.5761.
			info.setOriginalLatitude(NumberUtil.round(latitudeL.longValue() / 1000000d));
			info.setOriginalLongitude(NumberUtil.round(longitudeL.longValue() / 1000000d));
			info.setLocationType(ProtocolConstants.BOXED_1);
			// The hex digit text is parsed as a base-10 number, so a non-decimal digit throws and
			// ends decoding through the catch block.
			info.setSpeed(Integer.valueOf(TimeUtil.readHexString(in, 2)));
			info.setStatus(Integer.valueOf(TimeUtil.readHexString(in, 2)));
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			// Stamped with the decoder's local clock at decode time, not taken from the message.
			info.setUploadtime(sdf.format(new Date()));
			info.setAntenna(TimeUtil.readUnsignedByte(in));
			// Defaults ACC to 1; an 0xAA item later in the body overwrites it with the reported
			// value.
			info.setAcc(1);
			info.setMileage(TimeUtil.readMileage(in));
			// A zero mileage is stored as 1000.
			if (info.getMileage() == 0) {
				info.setMileage(1000);
			}
			info.setStateA(TimeUtil.readUnsignedByte(in));
			info.setStateB(TimeUtil.readUnsignedByte(in));
			info.setStateC(TimeUtil.readUnsignedByte(in));
			info.setStateD(TimeUtil.readUnsignedByte(in));
			// The value read here is discarded; the read only advances the reader past that field.
			TimeUtil.readByteValue(in);
			info.setParkingTimeout(TimeUtil.readUnsignedByte(in));
			info.setOverspeedSet(TimeUtil.readUnsignedByte(in));
			info.setRailNum(TimeUtil.readUnsignedByte(in));
			info.setSendPicturesTime(TimeUtil.readUnsignedByte(in));
			TimeUtil.readUnsignedByte(in);
			info.setSignID(TimeUtil.readUnsignedByte(in));
			int startIndex = in.readerIndex();
			// Each item is length, id, then payload. The loop stops once three or fewer bytes
			// remain.
			while (startIndex < bodySize) {
				if (in.readableBytes() <= 3) {
					break;
				}
				// len counts the two header fields as well, so the payload is len - 2, which is
				// what the default branch skips. Handlers that ignore len read a fixed layout and
				// stay aligned only if len matches it.
				int len = TimeUtil.readByteValue(in);
				int id = TimeUtil.readByteValue(in);
				switch (id) {
				case 0x08:
					info.setVoltage(TimeUtil.readHexString(in, 2));
					break;
				case 0x04:
					info.setAd(TimeUtil.readHexString(in, 3));
					break;
				case 0x24:
					parseSingleLbs(info, in, len - 2);
					break;
				case 0x89:
					info.setAlarm(TimeUtil.readLongValue(in));
					break;
				case 0xA3:
					info.setDebugging(TimeUtil.readAsciiString(in, len - 2));
					break;
				case 0xA5:
					parseHostType(info, in);
					break;
				case 0xA8:
					info.setElectricity(TimeUtil.readUnsignedByte(in));
					break;
				case 0xA9:
					parseManyLbs(info, in);
					break;
				case 0xAA:
					parseGsensorLbs(info, in, len - 2);
					break;
				case 0xB3:
					parseAcarAlarm(info, in);
					break;
				case 0xB9:
					parseWifi(info, in, len - 2);
					break;
				default:
					in.skipBytes(len - 2);
					break;
				}
			}
		} catch (Exception ex) {
			// The first log line records the buffer contents and the second the exception with its
			// stack trace.
			logger.error("博实结-解析协议异常:" + ByteBufHexUtil.toHexString(in));
			logger.error("博实结-解析协议异常:" + ex.getMessage(), ex);
		}
		return info;
	}

	/**
	 * 多AP，WIFI信息解析
	 */
	private void parseWifi(GPSInfo info, ByteBuf in, int len) {
		// The text after the group byte is len - 1 bytes of comma-separated MAC and RSSI pairs.
		List<WiFiMsg> wiFiMsgs = new ArrayList<>();
		int group = Integer.valueOf(TimeUtil.readUnsignedByte(in));
		int hexSize = 3;
		String[] wifis = TimeUtil.readAsciiString(in, len - 1).split(",");
		// At most five pairs are kept, and an unpaired trailing element is dropped. For example,
		// "a,-60,b,-70,c" yields two entries. A non-numeric RSSI throws to parseGpsInfo's catch.
		for (int i = 0; i < Math.min(5, wifis.length / 2); i++) {
			WiFiMsg wifi = new WiFiMsg();
			wifi.setMac(wifis[i * 2] + ":");
			wifi.setRssi(Integer.valueOf(wifis[i * 2 + 1]));
			wiFiMsgs.add(wifi);
		}
		info.setWifis(wiFiMsgs);
	}

	/**
	 * ACAR设备报警信息解析
	 */
	private void parseAcarAlarm(GPSInfo info, ByteBuf in) {
		// Collects the three values under fixed JSON keys instead of typed fields.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("bluetooth", TimeUtil.readUnsignedByte(in));
		jsonObject.put("alarm", TimeUtil.readByteValue(in));
		jsonObject.put("state", TimeUtil.readByteValue(in));
		info.setAcarAlarm(jsonObject);
	}

	/**
	 * ACC、G-sensor及基站信息解析
	 */
	private void parseGsensorLbs(GPSInfo info, ByteBuf in, int len) {
		// Replaces the ACC default of 1 set in parseGpsInfo.
		info.setAcc(TimeUtil.readUnsignedByte(in));
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("gsensor", TimeUtil.readUnsignedByte(in));
		jsonObject.put("accOpenTime", TimeUtil.readByteValue(in));
		jsonObject.put("accCloseTime", TimeUtil.readByteValue(in));
		jsonObject.put("motionModeLength", TimeUtil.readLongValue(in));
		jsonObject.put("stillModeLength", TimeUtil.readLongValue(in));
		// The text is whatever remains of the item after the fixed fields, taken as 14 bytes. It
		// reads "mcc;mnc;count;" followed by groups of three values.
		String dataInfo = TimeUtil.readAsciiString(in, len - 14);
		String[] dataInfos = dataInfo.split(";");
		List<LBSMsg> lbsMsgs = new ArrayList<>();
		int mcc = Integer.valueOf(dataInfos[0]);
		int mnc = Integer.valueOf(dataInfos[1]);
		// Example: "460;0;2;100;200;x;101;201;y" gives num 2. Cell 0 takes LAC parts[3]=100 and CI
		// parts[4]=200, and cell 1 takes parts[6]=101 and parts[7]=201. The third value of each
		// group is skipped. An index past the end throws to parseGpsInfo's catch.
		int num = Math.min(Integer.valueOf(dataInfos[2]), dataInfos.length);
		int hexSize = 3;
		for (int i = 0; i < num; i++) {
			LBSMsg lbs = new LBSMsg();
			lbs.setMCC(mcc);
			lbs.setMNC(mnc);
			lbs.setLAC(Integer.valueOf(dataInfos[hexSize * i + 3]));
			lbs.setCI(Integer.valueOf(dataInfos[hexSize * i + 4]));
			lbs.setRSSI(100);
			lbsMsgs.add(lbs);
		}
		jsonObject.put("lbsMsgs", lbsMsgs);
		info.setA5eGsmInfo(jsonObject);
	}

	/**
	 * 基站信息解析
	 */
	private void parseSingleLbs(GPSInfo info, ByteBuf in, int len) throws Exception {
		// MCC is decimal, while MNC, LAC and CI are base 16. For example, "460;0;27BA;0F1F" gives
		// MNC 0, LAC 10170 and CI 3871. The single cell is stored as a one-element list, with RSSI
		// fixed at 100.
		String[] strings = TimeUtil.readAsciiString(in, len).split(";");
		List<LBSMsg> lbsMsgs = new ArrayList<>();
		LBSMsg lbs = new LBSMsg();
		lbs.setMCC(Integer.valueOf(strings[0]));
		lbs.setMNC(Integer.parseInt(strings[1], 16));
		lbs.setLAC(Integer.parseInt(strings[2], 16));
		lbs.setCI(Integer.parseInt(strings[3], 16));
		lbs.setRSSI(100);
		lbsMsgs.add(lbs);
		info.setSingleLBS(lbsMsgs);
	}

	/**
	 * 基站信息解析
	 */
	private void parseManyLbs(GPSInfo info, ByteBuf in) {
		List<LBSMsg> jsonArray = new ArrayList<>();
		// Unlike the text-based cell items, this one is binary. A count byte decides how many LAC,
		// CI and RSSI records follow, and len is not consulted.
		int mcc = TimeUtil.readByteValue(in);
		int mnc = TimeUtil.readUnsignedByte(in);
		int num = TimeUtil.readUnsignedByte(in);

		for (int i = 0; i < num; i++) {
			LBSMsg lbs = new LBSMsg();
			lbs.setMCC(mcc);
			lbs.setMNC(mnc);
			lbs.setLAC(TimeUtil.readByteValue(in));
			lbs.setCI(TimeUtil.readByteValue(in));
			lbs.setRSSI(TimeUtil.readUnsignedByte(in));
			jsonArray.add(lbs);
		}
		info.setManyLBS(jsonArray);
	}

	/**
	 * 终端类型解析
	 */
	private void parseHostType(GPSInfo info, ByteBuf in) {
		// Codes are matched as exact strings, so both digit count and digits must match a case.
		String host_type_ = TimeUtil.readHexString(in, 4);
		switch (host_type_) {
		case "0000001":
			info.setHostType("A5C型终端");
			break;
		case "0000002":
			info.setHostType("A5D型终端");
			break;
		case "0000003":
			info.setHostType("K9型终端");
			break;
		case "0000004":
			info.setHostType("A5E型终端");
			break;
		case "0000005":
			info.setHostType("A5F型终端");
			break;
		case "0000006":
			info.setHostType("ACAR型终端");
			break;
		case "0000007":
			info.setHostType("A5H 型终端");
			break;
		case "00000010":
			info.setHostType("A5C-3型终端");
			break;
		case "00000011":
			info.setHostType("A5C-5型终端");
			break;
		case "00000012":
			info.setHostType("A5C-8型终端");
			break;
		case "00000013":
			info.setHostType("A5C-9型终端");
			break;
		case "00000015":
			info.setHostType("A5C-M型终端");
			break;
		default:
			// Unknown codes are stored as the raw hex text.
			info.setHostType(host_type_);
			break;
		}
	}

	/**
	 * Decodes the same time, coordinate, speed, status and antenna fields as parseGpsInfo but
	 * without the catch, so parse errors reach the caller. It does not set the original
	 * coordinates, location type, upload time or anything after the antenna byte.
	 */
	public GPSInfo parseBasicGpsInfo(ByteBuf in) throws Exception {
		GPSInfo info = new GPSInfo();
		info.setTime(TimeUtil.readTime(in, 6));
		String latitudeStr = TimeUtil.readHexString(in, 4);
		Double latitude = 0.0d;
		if (latitudeStr.length() == 7) {
			Double lat_d = Double.valueOf(latitudeStr.substring(0, 2));
			String lat_f1 = latitudeStr.substring(2, 4);
			String lat_f2 = latitudeStr.substring(4);
			BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(lat_f1 + "." + lat_f2) / 60);
			latitude = (lat_d + bigDecimal.setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue()) * 10000d;
		} else if (latitudeStr.length() == 8) {
			Double lat_d = Double.valueOf(latitudeStr.substring(0, 3));
			String lat_f1 = latitudeStr.substring(3, 5);
			String lat_f2 = latitudeStr.substring(5);
			BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(lat_f1 + "." + lat_f2) / 60);
			latitude = (lat_d + bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue()) * 10000d;
		}
		String longitudeStr = TimeUtil.readHexString(in, 4);
		Double longitude = 0.0d;
		if (longitudeStr.length() == 8) {
			Double lat_d = Double.valueOf(longitudeStr.substring(0, 3));
			String lat_f1 = longitudeStr.substring(3, 5);
			String lat_f2 = longitudeStr.substring(5);
			BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(lat_f1 + "." + lat_f2) / 60);
			longitude = (lat_d + bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue()) * 10000d;
		}
		Long latitudeL = latitude.longValue();
		String latitudeS = latitudeL.toString();
		if (latitudeS.length() < 8) {
			int m = 8 - latitudeS.length();
			for (int i = 0; i < m; i++) {
				latitudeL *= 10;
			}
		}
		Long longitudeL = longitude.longValue();
		String longitudeS = longitudeL.toString();
		if (longitudeS.length() < 9) {
			int m = 9 - longitudeS.length();
			for (int i = 0; i < m; i++) {
				longitudeL *= 10;
			}
		}
		Double[] array = CoordinateConverter.convert(latitudeL, longitudeL);

		info.setLatitude(array[0]);
		info.setLongitude(array[1]);
		info.setSpeed(Integer.valueOf(TimeUtil.readHexString(in, 2)));
		info.setStatus(Integer.valueOf(TimeUtil.readHexString(in, 2)));
		info.setAntenna(TimeUtil.readUnsignedByte(in));
		// As in parseGpsInfo, ACC is fixed at 1 because no ACC field is read here.
		info.setAcc(1);
		return info;
	}

}
