/*
 * Decodes a T808 location-report body from a Netty ByteBuf into one T808GpsInfo. The constructor
 * reads the fixed header (alarm, status, coordinates, altitude, speed, direction, BCD time) and
 * then loops over ID/length/value items. For protocol types 2013 and 201301, sensor-block IDs
 * (0xF3, and chained 0xF4–0xF8 for 2013) go to setSensorInfo, which hands each inner sensor ID to
 * a set... helper. Every other item goes through setAttachInfo into a JSON list. All helpers read
 * the same buffer in sequence and write into the shared gpsInfo field, and getBody returns that
 * object.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.adas.WarningInfo;
import com.zw.domain.msg.t808.body.DriveAssistInfo;
import com.zw.domain.msg.t808.body.DriverSurveyInfo;
import com.zw.domain.msg.t808.body.F3.CirIoCheckSensor;
import com.zw.domain.msg.t808.body.F3.CirIoCheckSensorAbnormal;
import com.zw.domain.msg.t808.body.F3.CirIoCheckSensorStatus;
import com.zw.domain.msg.t808.body.F3.ElectricityCheck;
import com.zw.domain.msg.t808.body.F3.IoSignalData;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.F3.LiquidMass;
import com.zw.domain.msg.t808.body.F3.LoadInfo;
import com.zw.domain.msg.t808.body.F3.MileageSeneor;
import com.zw.domain.msg.t808.body.F3.ObdData;
import com.zw.domain.msg.t808.body.F3.OilExpend;
import com.zw.domain.msg.t808.body.F3.OilMass;
import com.zw.domain.msg.t808.body.F3.PositiveNegative;
import com.zw.domain.msg.t808.body.F3.ShakeDate;
import com.zw.domain.msg.t808.body.F3.ShakeDates;
import com.zw.domain.msg.t808.body.F3.SimCrad;
import com.zw.domain.msg.t808.body.F3.StreamObd;
import com.zw.domain.msg.t808.body.F3.TemperaureSensor;
import com.zw.domain.msg.t808.body.F3.TemphumiditySensor;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.F3.WorkHourSensor;
import com.zw.domain.msg.t808.body.LBSMsg;
import com.zw.domain.msg.t808.body.MediaInfo;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.protocol.t808.coder.decode.DeCodeBody;
import com.zw.protocol.util.TimeUtil;
import com.zw.protocol.util.ProtocolConstants;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.CoordinateConverter;
import com.zw.protocol.util.ScaleUtil;
import com.zw.protocol.util.NumberUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parsing happens entirely in the constructor, so an instance holds exactly one decoded body and
 * getBody only hands back the result.
 */
public class DeT808GpsInfo extends DeCodeBody {
	private Logger logger = LoggerFactory.getLogger(DeT808GpsInfo.class);
    /**
     * Shared target of every helper: sensor helpers append to its lists, creating each list on
     * first use, while single-value helpers such as OBD, mileage and the warnings overwrite the
     * previous value.
     */
    private T808GpsInfo gpsInfo;

	/**
	 * bodySize is compared with the buffer's absolute reader index, so it marks the index where
	 * the body ends, not a count from the body start. protocolType 2013 or 201301 enables
	 * sensor-block parsing, and 2011 only changes the protocolType string.
	 */
	public DeT808GpsInfo(ByteBuf in,int bodySize, Integer protocolType) {
		// Taken before any field is read so the error log below can show the whole body.
		String hex = ByteBufHexUtil.toHexString(in);
		try {
			gpsInfo = new T808GpsInfo();
			gpsInfo.setAlarm(TimeUtil.readUnsignedInt(in));
			gpsInfo.setStatus(TimeUtil.readUnsignedInt(in));
			// Raw 32-bit coordinates are kept as unsigned longs and converted to degrees by
			// CoordinateConverter, which returns latitude at index 0 and longitude at index 1.
			long latitude = TimeUtil.readUnsignedInt(in);
			long longitude = TimeUtil.readUnsignedInt(in);
			Double[] array = CoordinateConverter.convert(latitude,longitude);
			gpsInfo.setLatitude(array[0]);
			gpsInfo.setLongitude(array[1]);
            // Status bit 2 (value 4) marks a southern latitude and bit 3 (value 8) a western
            // longitude; e.g. status 0x0C negates both converted values.
            if( (gpsInfo.getStatus() & (int)Math.pow(2, 2)) != 0)
        		gpsInfo.setLatitude(-gpsInfo.getLatitude());
            if( (gpsInfo.getStatus() & (int)Math.pow(2, 3)) != 0)
        		gpsInfo.setLongitude(-gpsInfo.getLongitude());
            // The "original" values are the raw integers divided by one million with no converter
            // and no sign flip, e.g. 116397128 becomes about 116.397128.
            gpsInfo.setOriginalLongitude(NumberUtil.round(longitude/1000000.0));
            gpsInfo.setOriginalLatitude(NumberUtil.round(latitude/1000000.0));
            // Default location type; setLbsData later sets 2 and setWifiData sets 3, so the last
            // positioning block parsed decides the final value.
            gpsInfo.setLocationType(ProtocolConstants.BOXED_1);
			gpsInfo.setAltitude(TimeUtil.readUnsignedShort(in));
			// Speed is sent in tenths, e.g. raw 655 gives 65.5.
			gpsInfo.setSpeed(NumberUtil.round(TimeUtil.readUnsignedShort(in)/10.0,2));
			gpsInfo.setDirection(TimeUtil.readUnsignedShort(in));
			gpsInfo.setTime(TimeUtil.readBcdString(in, 6));
			// Upload time is the server clock at decode time, separate from the device time read
			// just above.
			gpsInfo.setUploadtime(TimeUtil.getCurrentTime());
			gpsInfo.setProtocolType("1");
			// Only 2011 yields "0"; every other protocol type, including 2013 and 201301, keeps
			// "1".
			if(2011 ==protocolType)
				gpsInfo.setProtocolType("0");

			JSONObject attachInfo = null;Integer gpsAttachInfoID = 0,gpsAttachInfoLen=-1;
			// Starts at the reader index after the 28-byte fixed header and advances by each
			// item's length plus 2 for its ID and length bytes, so the loop can stop at bodySize.
			Integer sum=in.readerIndex();
			JSONArray gpsAttachInfoList = new JSONArray();
            StringBuilder attachinfoId = new StringBuilder();
			// The loop needs at least 4 readable bytes, so a trailing item of 3 bytes or fewer
			// (ID, length, one data byte) is not read.
			while(sum<bodySize&&in.readableBytes()>3) {
				attachInfo=new JSONObject();
				gpsAttachInfoID = TimeUtil.readUnsignedByte(in);
				gpsAttachInfoLen = TimeUtil.readUnsignedByte(in);
				boolean isF3 =false;

                // Any other protocol type leaves isF3 false, so every item, including 0xF3, is
                // treated as plain attach info.
                switch (protocolType){
                    case 2013:
                        // 0xF4~0xF8 只有紧跟在前一个扩展ID之后才按传感器数据解析
                        boolean f3Flag = gpsAttachInfoID==0xf3;
                        // attachinfoId holds the earlier IDs as "#"-prefixed upper-case hex, e.g.
                        // "#1#F3", so endsWith checks that the item directly before was the
                        // expected sensor block.
                        boolean f4Flag = gpsAttachInfoID==0xf4 && attachinfoId.toString().endsWith("#F3");
                        boolean f5Flag = gpsAttachInfoID==0xf5 && attachinfoId.toString().endsWith("#F4");
                        boolean f6Flag = gpsAttachInfoID==0xf6 && attachinfoId.toString().endsWith("#F5");
                        boolean f7Flag = gpsAttachInfoID==0xf7 && attachinfoId.toString().endsWith("#F6");
                        boolean f8Flag = gpsAttachInfoID==0xf8 && attachinfoId.toString().endsWith("#F7");
                        if(f3Flag || f4Flag || f5Flag || f6Flag || f7Flag || f8Flag){
                            // A sensor block declaring fewer than 4 bytes leaves isF3 false and
                            // falls through to setAttachInfo, whose default branch skips the
                            // declared bytes.
                            if (gpsAttachInfoLen < 4){
                                break;
                            }
                            // For 2013 the position advances by the declared item length, while
                            // setSensorInfo reads the sensor count itself from the first data byte
                            // (the -1 argument).
                            sum = sum + (gpsAttachInfoLen + 2);
                            this.setSensorInfo(in,-1);
                            isF3 = true;
                        }
                        break;
                    case 201301:
                        if(gpsAttachInfoID == 0xf3){
                            // For 201301 the length byte is used as the sensor count, and the
                            // position advances by the byte total that setSensorInfo reports. E.g.
                            // length byte 2 with inner sensors of len 10 and 6 returns 12 + 8 =
                            // 20, so sum grows by 22.
                            Integer len = this.setSensorInfo(in,gpsAttachInfoLen);
                            sum = sum + (len + 2);
                            isF3 = true;
                        }
                        break;
                }
                // Plain items record their ID and length in the JSON object before the value
                // fields are added, and the object is listed even when setAttachInfo adds no
                // value.
                if(!isF3){
                    sum = sum + (gpsAttachInfoLen + 2);
                    attachInfo.put("gpsAttachInfoID", gpsAttachInfoID);
                    attachInfo.put("gpsAttachInfoLen", gpsAttachInfoLen);
                    this.setAttachInfo( gpsInfo,attachInfo, gpsAttachInfoID, in, gpsAttachInfoLen);
                    gpsAttachInfoList.add(attachInfo);
                }
				// Every ID is recorded, sensor blocks included, without zero padding, so 0x01 is
				// written as "#1". This is what lets the chain check above work.
				attachinfoId.append("#").append(Integer.toHexString(gpsAttachInfoID).toUpperCase());

			}
			// The attach list is assigned only when at least one plain item was parsed.
			if(!gpsAttachInfoList.isEmpty()){
				gpsInfo.setGpsAttachInfoList(gpsAttachInfoList);
			}

		} catch (Exception ex) {
			// Any exception, e.g. reading past the buffer end, stops parsing; fields set so far
			// stay on gpsInfo and getBody still returns it.
			logger.error("解析位置信息异常:" + hex,ex);
		}finally {
			hex=null;
		}
	}

	/**
	 * Each media entry takes 17 bytes: 6-byte BCD SIM number, 2-byte alarm flag, 6-byte time read
	 * as hex, then type, serial and reserve bytes. A count of 0 gives an empty list.
	 */
	private List<MediaInfo> parseMediaInfos(ByteBuf in, Integer mediaCount) {
		List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
		for(int i=0;i<mediaCount;i++){
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setSimcardNumber(TimeUtil.readBcdString(in,  6));
			mediaInfo.setAlarmIdent(TimeUtil.readUnsignedShort(in));
			mediaInfo.setTime(TimeUtil.readHexString(in,  6)); // 时间
			mediaInfo.setMultiType(TimeUtil.readUnsignedByte(in)); // 多媒体数据类型
			mediaInfo.setSerialNumber(TimeUtil.readUnsignedByte(in));
			mediaInfo.setReserve(TimeUtil.readUnsignedByte(in));
			mediaInfos.add(mediaInfo);
		}
		return mediaInfos;
	}

	/**
	 * Reads sensors one after another, each as an ID byte followed by a helper that reads its own
	 * length byte and payload. Returns the sum of each sensor's declared length plus 2. A negative
	 * sum means the count is taken from the next buffer byte instead of the argument.
	 */
	private Integer setSensorInfo(ByteBuf in,int sum) {
		Integer id,len=0;
		// sum 小于0时由报文读取传感器个数
		if(sum<0){
			sum = TimeUtil.readUnsignedByte(in);
		}
		// Each pass consumes one sensor ID; the helpers rely on the ID byte already being read.
		for(int i=0;i<sum;i++){
			id = TimeUtil.readUnsignedByte(in);
			switch (id) {
			case 0x08: len +=setLbsData(id, in);break;
			case 0x09: len+=setWifiData(id, in);break;
			case 0x1a: len+=setSimCradInfo(id, in);break;
			case 0x21:
			case 0x22:
			case 0x23:
			case 0x24:
			case 0x25: len += setTemperatureSensorData(id,in);break;
			case 0x26:
			case 0x27:
			case 0x28:
			case 0x29: len += setTemphumiditySensorData(id, in); break;
			case 0x41:
			case 0x42:
			case 0x43:
			case 0x44:
				  len +=setOilMass(id, in);break;
			case 0x45:
			case 0x46: len +=setOilExpend(id, in);break;
			case 0x47:
			case 0x48:
			case 0x49:
			case 0x4a:
			case 0x4b:
			case 0x4c:
			case 0x4d:
			case 0x4e:len +=setLiquidMass(id, in);break;
			case 0x4f: len +=setElectricityCheck(id, in);break;
			case 0x51: len +=setPositiveNegative(id, in);break;
			case 0x53: len +=setMileageSensorData(id, in);break;
			case 0x5a:
			case 0x5b:
			case 0x5c:
			case 0x5d:
			case 0x5e:
			case 0x5f: len +=setShakeDates(id, in);break;
			case 0x64: len +=setDriveWarning(in);break;
			case 0x65: len +=setUnusualDriveWarning(in);break;
			case 0x70:
			case 0x71: len +=setLoadInfo(id,in);break;
			case 0x80:
			case 0x81: len +=setWorkHourSettingParam(id,in);break;
			case 0x90: len +=setIOSignalData(id,in);break;
			case 0x91:
			case 0x92: len +=setCirIoCheck(id,in);break;
			case 0xa0: len +=setObdData(id,in);break;
			// Unknown sensors are skipped by their length byte, e.g. length 5 skips 5 bytes and
			// adds 7 to the total, so the sensors after it stay aligned.
			default:
				int localLen = TimeUtil.readUnsignedByte(in);
				if(localLen>0)
					in.readBytes(new byte[localLen]);
				len +=(localLen+2);
				break;
			}
		}
		return len;
	}

	/**
	 * Payload is a 2-byte stream count followed by 6 bytes per stream (2-byte ID, 4-byte value).
	 * Only the latest OBD block is kept on gpsInfo.
	 */
	private Integer setObdData(int id, ByteBuf in) {
		ObdData obd = new ObdData();
		obd.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		obd.setLen(len);
		obd.setStreamSum(TimeUtil.readUnsignedShort(in));
		List<StreamObd> obds = new ArrayList<StreamObd>();
		StreamObd streamObd =null;
		for(int i=0;i<obd.getStreamSum();i++){
			streamObd = new StreamObd();
			streamObd.setId(TimeUtil.readUnsignedShort(in));
			streamObd.setValue(TimeUtil.readUnsignedInt(in));
			obds.add(streamObd);
		}
		obd.setStreamList(obds);
		gpsInfo.setObd(obd);
		return len+2;
	}

	/**
	 * 读取 ID为0x08的LBS定位数据
	 * @param id
	 * @param in
	 * @return
	 */
  private Integer setLbsData(int id, ByteBuf in) {
	  // The list is created on first use so that several 0x08 blocks in one body accumulate.
	  if(gpsInfo.getLbsData()==null){
		  gpsInfo.setLbsData(new ArrayList<LbsData>());
	  }
	  LbsData lbsData = new LbsData();
	  lbsData.setId(id);
	  int len = TimeUtil.readUnsignedByte(in);
	  lbsData.setLen(len);
	  // Fixed part after the length byte is 12 bytes: version, 4-byte frequency, pattern, time
	  // count, 3-byte BCD start time, status and cell count.
	  lbsData.setVersion(TimeUtil.readUnsignedByte(in));
	  lbsData.setFrequency(TimeUtil.readUnsignedInt(in));
	  lbsData.setPattern(TimeUtil.readUnsignedByte(in));
	  lbsData.setTimeCount(TimeUtil.readUnsignedByte(in));
	  lbsData.setStartTime(TimeUtil.readBcdString(in,3));
	  lbsData.setStatus(TimeUtil.readUnsignedByte(in));
	  Integer count =TimeUtil.readUnsignedByte(in) ;
	  lbsData.setCount(count);
	  // With no cells the block is not added to gpsInfo and the location type is left unchanged.
	  if(count == 0){
		  return len+2;
	  }
	  List<LBSMsg> lbsMsgs = new ArrayList<LBSMsg>();
	  LBSMsg lbs = null;
	  // Each cell record is 24 bytes: six 2-byte IDs and channel values, signal level, two 2-byte
	  // C values, power, minimum level, 2-byte TCH, TA and two quality bytes.
	  for (int i = 0; i < count; i++) {
		  lbs =new LBSMsg();
		  lbs.setMCC(TimeUtil.readUnsignedShort(in));
		  lbs.setMNC(TimeUtil.readUnsignedShort(in));
		  lbs.setLAC(TimeUtil.readUnsignedShort(in));
		  lbs.setCI(TimeUtil.readUnsignedShort(in));
		  lbs.setChannelNum(TimeUtil.readUnsignedShort(in));
		  lbs.setStationNum(TimeUtil.readUnsignedShort(in));
		  lbs.setDbm(TimeUtil.readUnsignedByte(in));
		  lbs.setC1(TimeUtil.readUnsignedShort(in));
		  lbs.setC2(TimeUtil.readUnsignedShort(in));
		  lbs.setPower(TimeUtil.readUnsignedByte(in));
		  lbs.setMinLevel(TimeUtil.readUnsignedByte(in));
		  lbs.setTch(TimeUtil.readUnsignedShort(in));
		  lbs.setTa(TimeUtil.readUnsignedByte(in));// 基站之间时间差
		  lbs.setRxqsub(TimeUtil.readUnsignedByte(in));// 服务小区及接收信号连接质量评估值
		  lbs.setRxqfull(TimeUtil.readUnsignedByte(in));//完整 邻区质量评估值

		  lbsMsgs.add(lbs);
	  }
	  lbsData.setLbsMsg(lbsMsgs);
	  // Location type 2 is set only when at least one cell was decoded.
	  gpsInfo.setLocationType(2);
	  gpsInfo.getLbsData().add(lbsData);
	  return len+2;
  }

	/**
	 * 读取 ID为0x09的Wifi定位数据
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setWifiData(int id, ByteBuf in) {
		WifisData wifisData = new WifisData();
		wifisData.setId(id);
		// Two leading bytes are consumed: the first is returned as the block length (len + 2) and
		// the second is stored as the object's length field.
		int len = TimeUtil.readUnsignedByte(in);
		wifisData.setLen(TimeUtil.readUnsignedByte(in));
		wifisData.setParamVersion(TimeUtil.readUnsignedByte(in));
		// The 8-byte terminal version is trimmed and copied to gpsInfo. The battery level is
		// copied too, before the count check, so both are set even when no WiFi entries follow.
		String terminalVersion = TimeUtil.readString(in, 8).trim();
		wifisData.setTerminalVersion(terminalVersion);
		gpsInfo.setTerminalVersion(terminalVersion);
		Integer electricity = TimeUtil.readUnsignedByte(in);
		gpsInfo.setBatteryElectricity(electricity);
		wifisData.setElectricity(electricity);
		wifisData.setCsq(TimeUtil.readUnsignedByte(in));
		/**
		 * WIFI信息数量
		 */
		Integer count =TimeUtil.readUnsignedByte(in) ;
		wifisData.setCount(count);
		// A zero count returns before the block is added to gpsInfo's list.
		if(count == 0){
			return len+2;
		}
		WiFiMsg wifi =null;
		List<WiFiMsg> wiFiMsgs = new ArrayList<WiFiMsg>();
		// Each entry is 7 bytes: 6-byte BCD MAC and one RSSI byte. Location type 3 is set on the
		// first entry.
		for (int i = 0; i < count; i++) {
			wifi = new WiFiMsg();
			wifi.setMac(TimeUtil.readBcdString(in, 6));
			wifi.setRssi(TimeUtil.readUnsignedByte(in));
			wiFiMsgs.add(wifi);
			gpsInfo.setLocationType(3);
		}
		wifisData.setWiFiMsg(wiFiMsgs);
		if(gpsInfo.getWifisData() ==null){
			gpsInfo.setWifisData(new ArrayList<WifisData>());
		}
		gpsInfo.getWifisData().add(wifisData);
		return len+2;
	}

	/**
	 * 读取ID为0x53的公里累计值传感器（车速脉冲传感器）
	 * @param id
	 * @param in
	 */
	private Integer setMileageSensorData(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise 8 bytes follow: total mileage in
		// tenths of a kilometre, then a raw speed. In every case the result replaces gpsInfo's
		// single mileage sensor.
		if (gpsInfo.getMileageSensor() == null) {
			gpsInfo.setMileageSensor(new MileageSeneor());
		}
		MileageSeneor mileageSeneor = new MileageSeneor();
		mileageSeneor.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		mileageSeneor.setLen(len);
		if (len == 0x01) {
			mileageSeneor.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.setMileageSensor(mileageSeneor);
			return len+2;
		}
		mileageSeneor.setUnusual(0x00);
		/** 精度为1/10km   总里程 */
		mileageSeneor.setMileage(NumberUtil.round((TimeUtil.readUnsignedInt(in)/10.0),3));
		/** 车速信号生成的车速 */
		double speed = TimeUtil.readUnsignedInt(in);
		// The 4-byte speed is stored unscaled.
		mileageSeneor.setSpeed(speed);

		gpsInfo.setMileageSensor(mileageSeneor);
		return len+2;
	}

	/**读取ID为0x80、0x81的 工时设置参数传感器
	 * @param id
	 * @param in
	 */
	private Integer setWorkHourSettingParam(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise 12 bytes follow: 2-byte method,
		// 2-byte position, 4-byte duration, 2-byte wave value and 2-byte check value, in that
		// order.
		if (gpsInfo.getWorkHourSensor() == null) {
			gpsInfo.setWorkHourSensor(new ArrayList<WorkHourSensor>());
		}
		WorkHourSensor wh = new WorkHourSensor();
		wh.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		wh.setLen(len);
		if(len==1){
			wh.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getWorkHourSensor().add(wh);
			return len+2;
		}else{
			wh.setUnusual(0x00);
			int workInspectionMethod  = TimeUtil.readUnsignedShort(in);
			wh.setWorkInspectionMethod(workInspectionMethod);
			wh.setWorkingPosition(TimeUtil.readUnsignedShort(in));
			wh.setContinueTime(TimeUtil.readUnsignedInt(in));
			/** 拨杆位置状态AD采集值 */
			int waveValue=TimeUtil.readUnsignedShort(in);
			/** 拨杆初始状态AD采样值 */
			int checkData=TimeUtil.readUnsignedShort(in);
			// Method 0 divides by 10, methods 1 and 2 divide by 100 (e.g. 1234 gives 12.34), and
			// any other method stores the check value unscaled and leaves the wave value unset.
			switch (workInspectionMethod) {//工时检测的方式
				case 0:
					wh.setCheckData(NumberUtil.round(checkData/10.0));
					wh.setWaveValue(NumberUtil.round(waveValue/10.0));
					break;
				case 2://频率
				case 1://电压
					wh.setCheckData(NumberUtil.round(checkData/100.0));
					wh.setWaveValue(NumberUtil.round(waveValue/100.0));
					break;
				default:
					wh.setCheckData(checkData*1.0);
					break;
			}
			gpsInfo.getWorkHourSensor().add(wh);
		}
		return len+2;
	}

	/**
	 * 读取ID为0x91 或0x92的 连续电流出入采集传感器
	 * @param id
	 * @param in
	 */
	private Integer setCirIoCheck(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise: an importance byte (bit 7), IO
		// count, abnormal flag and word count, then that many 4-byte status words. When the flag
		// is 1, the same number of 4-byte abnormal words follows. E.g. a word count of 2 with the
		// flag set reads 4 + 8 + 8 = 20 bytes.
		if (gpsInfo.getCirIoCheckData() == null) {
			gpsInfo.setCirIoCheckData(new ArrayList<CirIoCheckSensor>());
		}
		CirIoCheckSensor ioSignal = new CirIoCheckSensor();
		ioSignal.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		ioSignal.setLen(len);
		if(len==1){
			ioSignal.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getCirIoCheckData().add(ioSignal);
			return len+2;
		}else{
			ioSignal.setUnusual(0x00);
			int importantInt = TimeUtil.readUnsignedByte(in);
			int important = ByteBufHexUtil.testBit(importantInt, 7);//是否重要数据
			ioSignal.setImportant(important);
			int ioCount = TimeUtil.readUnsignedByte(in);
			ioSignal.setIoCount(ioCount);
			int abnormal = TimeUtil.readUnsignedByte(in);
			ioSignal.setAbnormal(abnormal);
			int ioBitCount = TimeUtil.readUnsignedByte(in);
			ioSignal.setIoBitCount(ioBitCount);
			CirIoCheckSensorStatus ioStatus =null;
			List<CirIoCheckSensorStatus> statusList = new ArrayList<CirIoCheckSensorStatus>();
			for(int i = 0; i < ioBitCount; i++) {
				ioStatus = new CirIoCheckSensorStatus();
				ioStatus.setIoStatus(TimeUtil.readUnsignedInt(in));
				statusList.add(ioStatus);
			}
			ioSignal.setStatusList(statusList);
			// Only a flag value of exactly 1 triggers the second word array; any other value reads
			// no abnormal words.
			if(abnormal==1){
				List<CirIoCheckSensorAbnormal> abnormalList = new ArrayList<CirIoCheckSensorAbnormal>();
				CirIoCheckSensorAbnormal ioAbnormal =null;
				for(int i = 0; i < ioBitCount; i++) {
					ioAbnormal = new CirIoCheckSensorAbnormal();
					ioAbnormal.setIoAbnormal(TimeUtil.readUnsignedInt(in));
					abnormalList.add(ioAbnormal);
				}
				ioSignal.setAbnormalList(abnormalList);
			}
			gpsInfo.getCirIoCheckData().add(ioSignal);
		}
		return len+2;
	}

	/**
	 * 读取ID为0x90的 IO信号采集传感器
	 * @param id
	 * @param in
	 */
	private Integer setIOSignalData(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code; otherwise four one-byte signal values
		// follow.
		if (gpsInfo.getIoSignalData() == null) {
			gpsInfo.setIoSignalData(new ArrayList<IoSignalData>());
		}
		IoSignalData ioSignalData = new IoSignalData();
		ioSignalData.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		ioSignalData.setLen(len);
		if(len==1){
			ioSignalData.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getIoSignalData().add(ioSignalData);
			return len+2;
		}else{
			ioSignalData.setUnusual(0x00);
			ioSignalData.setSignal0(TimeUtil.readUnsignedByte(in));
			ioSignalData.setSignal1(TimeUtil.readUnsignedByte(in));
			ioSignalData.setSignal2(TimeUtil.readUnsignedByte(in));
			ioSignalData.setSignal3(TimeUtil.readUnsignedByte(in));
			gpsInfo.getIoSignalData().add(ioSignalData);
		}
		return len+2;
	}

	/**
	 * 读取ID为0x64的一般驾驶行为报警
	 * @param in
	 */
    private Integer setDriveWarning(ByteBuf in) {
		// Stored with sensor ID 0x40 although it is dispatched from ID 0x64. The payload is read
		// field by field in a fixed order, and the result replaces any earlier drive warning on
		// gpsInfo.
		WarningInfo info = new WarningInfo();
		info.setSensorId(0x40);
		int len =  TimeUtil.readUnsignedByte(in);
		Long warnId =  TimeUtil.readUnsignedInt(in);
		info.setWarnId(warnId);
		info.setStatus(TimeUtil.readUnsignedByte(in));
		info.setType(TimeUtil.readUnsignedByte(in));
		info.setLevel(TimeUtil.readUnsignedByte(in));
		info.setFrontVehicleSpeed(TimeUtil.readUnsignedByte(in)/1.0);
		info.setFrontVehicleDistance(TimeUtil.readUnsignedByte(in)/1.0);
		info.setDeviationType( TimeUtil.readUnsignedByte(in));
		info.setRoadMarkings( TimeUtil.readUnsignedByte(in));
		info.setRoadMarkingsData( TimeUtil.readUnsignedByte(in));
		// Speed byte in tenths, e.g. 85 gives 8.5.
		info.setSpeed((TimeUtil.readUnsignedByte(in)/10.0));
		info.setAltitude(TimeUtil.readUnsignedShort(in));
		long latitude = TimeUtil.readUnsignedInt(in);
		long longitude = TimeUtil.readUnsignedInt(in);
		// Coordinates are converted but not sign-adjusted by the status bits, unlike the header
		// position.
		Double[] array = CoordinateConverter.convert(latitude,longitude);
		info.setLatitude(array[0]);
		info.setLongitude(array[1]);

		info.setWarmTime( TimeUtil.readHexString(in, 6));
		info.setVehicleStatus(TimeUtil.readUnsignedShort(in));
		// Each media reference is 5 bytes (type and 4-byte ID) and the list is stored as a JSON
		// string under the keys used here.
		int multi = TimeUtil.readUnsignedByte(in);
		info.setMediaTotal(multi);
		if(multi > 0){
			JSONArray jsons = new JSONArray();
			JSONObject json = null;
			for (int mi = 0; mi < multi; mi++) {
				json = new JSONObject();
				json.put("multiType", TimeUtil.readUnsignedByte(in)); // 多媒体类型
				json.put("multiiId", TimeUtil.readUnsignedInt(in));// 多媒体Id
				jsons.add(json);
			}
			info.setMediaInfo(jsons.toJSONString());
		}
		gpsInfo.setDriveWarning(info);
		return len+2;
	}

	/**
	 * 读取ID为0x65的驾驶员异常状态报警[疲劳、异常路况状态报警]
	 * @param in
	 */
	private Integer setUnusualDriveWarning(ByteBuf in) {
		// Stored with sensor ID 0x41 for ID 0x65. The layout matches the drive warning except that
		// a fatigue level and a 4-byte reserved value replace the front-vehicle and lane fields.
		WarningInfo info = new WarningInfo();
		info.setSensorId(0x41);
		int len =  TimeUtil.readUnsignedByte(in);
		Long warnId =  TimeUtil.readUnsignedInt(in);
		info.setWarnId(warnId);
		info.setStatus(TimeUtil.readUnsignedByte(in));
		info.setType(TimeUtil.readUnsignedByte(in));
		info.setLevel(TimeUtil.readUnsignedByte(in));
		info.setFatigueLevel(TimeUtil.readUnsignedByte(in));
		// Read and discarded only to advance past those 4 bytes.
		Long reserve = TimeUtil.readUnsignedInt(in);
		info.setSpeed((TimeUtil.readUnsignedByte(in)/10.0));
		info.setAltitude(TimeUtil.readUnsignedShort(in));
		long latitude = TimeUtil.readUnsignedInt(in);
		long longitude = TimeUtil.readUnsignedInt(in);
		Double[] array = CoordinateConverter.convert(latitude,longitude);
		info.setLatitude(array[0]);
		info.setLongitude(array[1]);

		info.setWarmTime( TimeUtil.readHexString(in, 6));
		info.setVehicleStatus(TimeUtil.readUnsignedShort(in));
		int multi = TimeUtil.readUnsignedByte(in);
		info.setMediaTotal(multi);
		if(multi > 0){
			JSONArray jsons = new JSONArray();
			JSONObject json = null;
			for (int mi = 0; mi < multi; mi++) {
				json = new JSONObject();
				json.put("multiType", TimeUtil.readUnsignedByte(in)); // 多媒体类型
				json.put("multiiId", TimeUtil.readUnsignedInt(in));// 多媒体Id
				jsons.add(json);
			}
			info.setMediaInfo(jsons.toJSONString());
		}
		gpsInfo.setUnusualDriveWarning(info);
		return len+2;
	}

	/**
	 * 读取ID为0x26、0x27、0x28、0x29 的温湿度信号采集传感器
	 * @param id
	 * @param in
	 */
	private Integer setTemphumiditySensorData(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise 12 bytes follow: importance byte,
		// channel byte, 2-byte value, 4-byte timeout, then two 2-byte flags.
		if (gpsInfo.getTemphumiditySensor() == null) {
			gpsInfo.setTemphumiditySensor(new ArrayList<TemphumiditySensor>());
		}
		List<TemphumiditySensor> list = new ArrayList<TemphumiditySensor>();
		TemphumiditySensor temphumiditySensor = new TemphumiditySensor();
		temphumiditySensor.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		temphumiditySensor.setLen(len);
		if(len==1){
			temphumiditySensor.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getTemphumiditySensor().add(temphumiditySensor);
			return len+2;
		}else{
			temphumiditySensor.setUnusual(0x00);//byte0  高字节表示是否是重要数据（1bit）
			int importent = TimeUtil.readUnsignedByte(in);
			// Keeps only bit 7, e.g. 0x80 gives 1 and 0x7F gives 0.
			importent = importent >> 7 & 1;//是否重要数据
			temphumiditySensor.setImportent(importent);//0表示不是重要数据，1表示是重要数据

			// Read only to advance; the channel number is not stored.
			int sensorOrder = TimeUtil.readUnsignedByte(in);//byte1   低字节表示此阻值是第几路的传感器
			// Stored raw, without the 2731 offset used by the 0x21–0x25 temperature sensors.
			temphumiditySensor.setTemperature(TimeUtil.readUnsignedShort(in));//温度
			temphumiditySensor.setOutTime(TimeUtil.readUnsignedInt(in));//超时时间  分钟
			int highLow = 0;// 0 表示没高温 ，1表示高温，2表示低温
			String high = TimeUtil.readHexString(in, 2);
			if("0001".equals(high)){//bit15
				highLow = 1;
			}
			String low = TimeUtil.readHexString(in, 2);
			// The low flag counts only when the high flag is not set, so both flags set gives 1.
			if("0001".equals(low) && highLow == 0){//bit14
				highLow = 2;
			}
			temphumiditySensor.setHighLow(highLow);;
			list.add(temphumiditySensor);
		}
		gpsInfo.getTemphumiditySensor().add(temphumiditySensor);
		return len+2;
	}

	/**
	 * 读取 ID为0x21、0x22、0x23、0x24、0x25  的温度传感器
	 * @param id
	 * @param in
	 */
	private Integer setTemperatureSensorData(int id, ByteBuf in) {
		// Same 12-byte layout as the temperature-humidity sensor, with the offset applied to the
		// temperature.
		if (gpsInfo.getTemperatureSensor() == null) {
			gpsInfo.setTemperatureSensor(new ArrayList<TemperaureSensor>());
		}
		TemperaureSensor temperaureSensor = new TemperaureSensor();
		temperaureSensor.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		temperaureSensor.setLen(len);
		if(len==1){
			temperaureSensor.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getTemperatureSensor().add(temperaureSensor);
			return len+2;
		}else{
			temperaureSensor.setUnusual(0x00);//byte0  高字节表示是否是重要数据（1bit）
			int importent = TimeUtil.readUnsignedByte(in);
			// The byte is 0–255, so shifting by 7 already gives only 0 or 1.
			importent = importent >> 7;//是否重要数据
			temperaureSensor.setImportent(importent);//0表示不是重要数据，1表示是重要数据

			int sensorOrder = TimeUtil.readUnsignedByte(in);//byte1   低字节表示此阻值是第几路的传感器
			// E.g. raw 2981 stores 250.
			temperaureSensor.setTemperature(TimeUtil.readUnsignedShort(in)-2731);//温度，减去2731偏移
			temperaureSensor.setOutTime(TimeUtil.readUnsignedInt(in));//超时时间  分钟
			int highLow = 0;// 0 表示没高温 ，1表示高温，2表示低温
			String high = TimeUtil.readHexString(in, 2);
			if("0001".equals(high)){//bit15
				highLow = 1;
			}
			String low = TimeUtil.readHexString(in, 2);
			if("0001".equals(low) && highLow == 0){//bit14
				highLow = 2;
			}
			temperaureSensor.setHighLow(highLow);;
		}
		gpsInfo.getTemperatureSensor().add(temperaureSensor);
		return len+2;
	}

	/**
	 * 读取 ID为0x5A、0x5B、0x5C、0x5D、0x5E、0x5F的 震动传感器
	 * @param id
	 * @param in
	 */
	private Integer setShakeDates(int id, ByteBuf in) {
		// The payload is split into 12-byte records of three 4-byte values, and the record count
		// is len / 12 by integer division, e.g. len 36 gives 3 records.
		if (gpsInfo.getShakeDates() == null) {
			gpsInfo.setShakeDates(new ArrayList<ShakeDates>());
		}
		ShakeDates shakeDates = new ShakeDates();
		shakeDates.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		shakeDates.setLen(len);
		int sum = len/12;
		List<ShakeDate> shakeList = new ArrayList<ShakeDate>();
		ShakeDate shakeDate = null;
		for(int i=0;i<sum;i++){
			shakeDate = new ShakeDate();
			shakeDate.setShakeRate(TimeUtil.readUnsignedInt(in));// 震动频率；
			shakeDate.setDuration(TimeUtil.readUnsignedInt(in));// 持续时间；
			shakeDate.setEngineState(TimeUtil.readUnsignedInt(in));// 启动状态：（0：开始启动后；1：开始启动前；）
			shakeList.add(shakeDate);
		}
		shakeDates.setShakeDate(shakeList);
		gpsInfo.getShakeDates().add(shakeDates);
		return len+2;
	}

	/** 读取 ID为0x70和 0x71 的 压力传感器
	 * @param id
	 * @param in
	 */
	private Integer setLoadInfo(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise 24 bytes follow: a 2-byte
		// importance word (bit 15), unit and status bytes, then ten 2-byte values including four
		// reserved ones.
		if (gpsInfo.getLoadInfos() == null) {
			gpsInfo.setLoadInfos(new ArrayList<LoadInfo>());
		}
		LoadInfo loadInfo = new LoadInfo();
		loadInfo.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		loadInfo.setLen(len);
		if(len==1){
			loadInfo.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getLoadInfos().add(loadInfo);
			return len+2;
		}else{
			loadInfo.setUnusual(0x00);
			Integer importent = TimeUtil.readUnsignedShort(in);
			loadInfo.setImportant(ByteBufHexUtil.testBit(importent, 15));// 是否重要数据
			loadInfo.setUnit(TimeUtil.readUnsignedByte(in));// 单位
			loadInfo.setStatus(TimeUtil.readUnsignedByte(in));// 传感器状态
			loadInfo.setReservedItem1(TimeUtil.readUnsignedShort(in));// 预留项1
			loadInfo.setCountNum(TimeUtil.readUnsignedShort(in));// 计数点个数N
			loadInfo.setReservedItem2( TimeUtil.readUnsignedShort(in));// 预留项2
			Integer loadWeight =  TimeUtil.readUnsignedShort(in);
			Integer weight =  TimeUtil.readUnsignedShort(in);
			Integer weightAD =  TimeUtil.readUnsignedShort(in);
			loadInfo.setReservedItem3(  TimeUtil.readUnsignedShort(in));// 预留项3
			Integer originalAd =  TimeUtil.readUnsignedShort(in);
			loadInfo.setReservedItem4(TimeUtil.readUnsignedShort(in));// 预留项4
			Integer floatAd =  TimeUtil.readUnsignedShort(in);
			/*单位  4bit
			0 ：重量单位是kg，精度为0.1kg
			1 ：重量单位是kg，精度为1kg
			2 ：重量单位是kg，精度为10kg
			3 ：重量单位是kg，精度为100kg
			其他数值保留*/
			switch (loadInfo.getUnit()) {
				case 0: // 0 ：重量单位是kg，精度为0.1kg
					loadInfo.setLoadWeight(loadWeight * 0.1);
					loadInfo.setWeight(weight * 0.1);
					break;
				case 1: // 1 ：重量单位是kg，精度为1kg
					loadInfo.setLoadWeight(loadWeight * 1.0);
					loadInfo.setWeight(weight * 1.0);
					break;
				case 2: // 2 ：重量单位是kg，精度为10kg
					loadInfo.setLoadWeight(loadWeight * 10.0);
					loadInfo.setWeight(weight * 10.0);
					break;
				case 3: // 3 ：重量单位是kg，精度为100kg
					loadInfo.setLoadWeight(loadWeight * 100.0);
					loadInfo.setWeight(weight * 100.0);
					break;
				default:
					loadInfo.setLoadWeight(loadWeight * 1.0);
					loadInfo.setWeight(weight * 1.0);
					break;
			}

			// The three AD readings are stored unscaled.
			loadInfo.setWeightAd(weightAD * 1.0);
			loadInfo.setOriginalAd(originalAd * 1.0);
			loadInfo.setFloatAd(floatAd * 1.0);
			gpsInfo.getLoadInfos().add(loadInfo);
		}
		return len+2;
	}

	/**
	 *  读取 ID为0x45、0x46的油耗传感器
	 * @param id
	 * @param in
	 */
	private Integer setOilExpend(int id, ByteBuf in) {
		// The total is preset to 0 so that an abnormal-only block still reports a value. Otherwise
		// 16 bytes follow: four 4-byte values.
		if (gpsInfo.getOilExpend() == null) {
			gpsInfo.setOilExpend(new ArrayList<OilExpend>());
		}
		OilExpend oilExpend =new OilExpend();
		oilExpend.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		oilExpend.setAllExpend(0D);
		oilExpend.setLen(len);
		if(len==1){
			oilExpend.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getOilExpend().add(oilExpend);
			return len+2;
		}else{
			oilExpend.setUnusual(0x00);
			double allExpend =  TimeUtil.readUnsignedInt(in);
			// Total consumption in hundredths, e.g. raw 123456 gives 1234.56.
			oilExpend.setAllExpend(ScaleUtil.divide(allExpend,100.0,2));
			// Temperature is offset by 2731 then divided by 10, e.g. raw 2981 gives 25.0.
			long oilTem =  TimeUtil.readUnsignedInt(in)-2731L;
			oilExpend.setOilTem(ScaleUtil.divide(oilTem,10.0,2));
			long momentExpend=  TimeUtil.readUnsignedInt(in);
			oilExpend.setMomentExpend(ScaleUtil.divide(momentExpend,100.0,2));
			long deltaTime=  TimeUtil.readUnsignedInt(in);
			oilExpend.setDeltaTime(ScaleUtil.divide(deltaTime,10.0,2));
			gpsInfo.getOilExpend().add(oilExpend);
		}
		return len+2;
	}

	/**
	 *  读取 ID为0x4F的电表监测传感器
	 * @param id
	 * @param in
	 */
	private Integer setElectricityCheck(int id, ByteBuf in) {
		// There is no abnormal-only branch: 12 bytes are always read, as five 2-byte readings and
		// a 2-byte alarm word. The block replaces any earlier one on gpsInfo.
		ElectricityCheck electricityCheck = new ElectricityCheck();
		electricityCheck.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		electricityCheck.setLen(len);
		Integer	deviceElectricity=TimeUtil.readUnsignedShort(in);
		Integer	drivingElectricity=TimeUtil.readUnsignedShort(in);
		Integer	coldStorageElectricity=TimeUtil.readUnsignedShort(in);
		Integer	keep1Electricity=TimeUtil.readUnsignedShort(in);
		Integer	keep2Electricity=TimeUtil.readUnsignedShort(in);
		// 大于1000视为无效值
		electricityCheck.setDeviceElectricity(deviceElectricity>1000?null:deviceElectricity/10.0);
		electricityCheck.setDrivingElectricity(drivingElectricity>1000?null:drivingElectricity/10.0);
		electricityCheck.setColdStorageElectricity(coldStorageElectricity>1000?null:coldStorageElectricity/10.0);
		electricityCheck.setKeep1Electricity(keep1Electricity>1000?null:keep1Electricity/10.0);
		electricityCheck.setKeep2Electricity(keep2Electricity>1000?null:keep2Electricity/10.0);
		electricityCheck.setAlarmSign(TimeUtil.readUnsignedShort(in));
		gpsInfo.setElectricityCheck(electricityCheck);
		return len+2;
	}


	/**    * 读取ID为0x47到0x4e的多路液体传感器   走读取oilMass的数据模式
	 * 当id为 0x47 的是 液体容量传感器1， id为0x48到0x4e的是表示 液体容量传感器2到液体容量传感器8
	 * @param id
	 * @param in
	 */
	private Integer setLiquidMass(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise the same field order as
		// setOilMass is used, but the two temperatures are offset by 2731 without being divided by
		// 10.
		if (gpsInfo.getLiquidMass() == null) {
			gpsInfo.setLiquidMass(new ArrayList<LiquidMass>());
		}
		LiquidMass oilInfo = new LiquidMass();
		oilInfo.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		oilInfo.setLen(len);
		if(len==1){
			oilInfo.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getLiquidMass().add(oilInfo);
			return len+2;
		}else{
			oilInfo.setUnusual(0x00);
			Integer important = TimeUtil.readUnsignedByte(in);
			oilInfo.setImportant(ByteBufHexUtil.testBit(important, 7));// 是否重要数据
			oilInfo.setAdHeight(TimeUtil.readAdHeight(in));
			oilInfo.setOilTem(TimeUtil.readUnsignedInt(in) -2731);//温度
			oilInfo.setEnvTem(TimeUtil.readUnsignedInt(in) -2731);// 非相关参数默认0
			oilInfo.setAdd(ScaleUtil.divide(TimeUtil.readUnsignedInt(in).doubleValue(), 10.0,1));// 非相关参数默认0
			oilInfo.setDel(ScaleUtil.divide(TimeUtil.readUnsignedInt(in).doubleValue(),10.0,1));// 非相关参数默认0
			oilInfo.setCapacity(ScaleUtil.divide(TimeUtil.readUnsignedInt(in).doubleValue(), 10.0,1));// 非相关参数默认0

			/* 油量百分比百分比 加负号位
	        [bit31 ～ bit0]，精度0.1%
	bit31：0表示车辆处于停止区或关闭状态，1表示车辆处于暂停状态
	bit30/bit29 ：000正常燃料实时      001正常燃料实时   010固定排序燃料
	           100停车平均值           101停车平均值     110固定排序燃料      111无燃料模式
	bit28：状态数据是否有效
	bit27～bit0：燃油百分比数据*/
			Long	percentage=TimeUtil.readUnsignedInt(in);
			// Bit 31 is taken as the sign and masked off before scaling, e.g. raw 0x800003E8 gives
			// 1000, then 100.0, then -100.0.
			int bit31 = ByteBufHexUtil.testBit(percentage, 31);//是否油量百分比 加负号位
			percentage = (percentage & 0x7FFFFFFF);
			oilInfo.setPercentage(ScaleUtil.divide(percentage.doubleValue(), 10.0,1));
			if(bit31 > 0){
				oilInfo.setPercentage(-oilInfo.getPercentage());//负数处理
			}
			// 油量液位高度  毫米
			oilInfo.setHeight(TimeUtil.readUnsignedInt(in)/10D);
			gpsInfo.getLiquidMass().add(oilInfo);
		}
		return len+2;
	}
	/**
	 * 读取  ID为0x41、0x42、0x43、0x44 油量传感器
	 * @param id
	 * @param in
	 */
	private Integer setOilMass(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise: importance byte (bit 7), AD
		// height, two offset temperatures, add, delete and mass values, a signed percentage and a
		// height.
		if (gpsInfo.getOilMass() == null) {
			gpsInfo.setOilMass(new ArrayList<OilMass>());
		}
		OilMass oilMass = new OilMass();
		int len = TimeUtil.readUnsignedByte(in);
		oilMass.setId(id);
		oilMass.setLen(len);
		if(len==1){
			oilMass.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getOilMass().add(oilMass);
			return len+2;
		}
		oilMass.setUnusual(0x00);
		Integer importent = TimeUtil.readUnsignedByte(in);
		oilMass.setImportant(ByteBufHexUtil.testBit(importent, 7));// 是否重要数据
		oilMass.setADHeight(TimeUtil.readAdHeight(in));
		// E.g. raw 2981 minus 2731 gives 250, stored as 25.0.
		Long oilTem =  TimeUtil.readUnsignedInt(in)-2731L;//温度
		oilMass.setOilTem(ScaleUtil.divide(oilTem.doubleValue(), 10.0,1));
		Long envTem = TimeUtil.readUnsignedInt(in)-2731L;//环境温度
		oilMass.setEnvTem(ScaleUtil.divide(envTem.doubleValue(), 10.0,1));// 非相关参数默认0

		oilMass.setAdd(ScaleUtil.divide(TimeUtil.readUnsignedInt(in).doubleValue(), 10.0,1));// 非相关参数默认0
		oilMass.setDel(ScaleUtil.divide(TimeUtil.readUnsignedInt(in).doubleValue(),10.0,1));// 非相关参数默认0
		oilMass.setOilMass(ScaleUtil.divide(TimeUtil.readUnsignedInt(in).doubleValue(), 10.0,1));// 非相关参数默认0

		/* 油量百分比百分比 加负号位
[bit31 ～ bit0]，精度0.1%
bit31：0表示车辆处于停止区或关闭状态，1表示车辆处于暂停状态
bit30/bit29 ：000正常燃料实时      001正常燃料实时   010固定排序燃料
           100停车平均值           101停车平均值     110固定排序燃料      111无燃料模式
bit28：状态数据是否有效
bit27～bit0：燃油百分比数据*/
		Long percentage = TimeUtil.readUnsignedInt(in);
		// Same sign handling as setLiquidMass: bit 31 is removed, the rest is divided by 10, and
		// the result is negated when the bit was set.
		int bit31 = ByteBufHexUtil.testBit(percentage, 31);//是否油量百分比 加负号位
		percentage = (percentage & 0x7FFFFFFF);
		oilMass.setPercentage(ScaleUtil.divide(percentage.doubleValue(), 10.0,1));//油量百分比 加负号位
		if(bit31 > 0){
			oilMass.setPercentage(-oilMass.getPercentage());//负数处理
		}

		Long oilHeight =  TimeUtil.readUnsignedInt(in);//油量液位高度  毫米
		oilMass.setOilHeight(ScaleUtil.divide(oilHeight.doubleValue(), 10.0,1));
		gpsInfo.getOilMass().add(oilMass);
		return len+2;
	}

	/** 读取 ID为0x51的 正反转信号传感器
	 * @param id
	 * @param in
	 */
	private Integer setPositiveNegative(int id, ByteBuf in) {
		// A length of 1 carries only an abnormal code. Otherwise 24 bytes follow: importance byte,
		// reserved byte, 2-byte spin state, then five 4-byte values.
		if (gpsInfo.getPositiveNegative() == null) {
			gpsInfo.setPositiveNegative(new ArrayList<PositiveNegative>());
		}
		PositiveNegative positiveNegative = new PositiveNegative();
		positiveNegative.setId(id);
		int len = TimeUtil.readUnsignedByte(in);
		positiveNegative.setLen(len);
		if(len==1){
			positiveNegative.setUnusual(TimeUtil.readUnsignedByte(in));
			gpsInfo.getPositiveNegative().add(positiveNegative);
			return len+2;
		}else{
			positiveNegative.setUnusual(0x00);//byte0  高字节表示是否是重要数据（1bit）
			int importent = TimeUtil.readUnsignedByte(in);
			importent = importent >> 7;//是否重要数据
			positiveNegative.setImportent(importent);//0表示不是重要数据，1表示是重要数据
			// Read only to advance past the reserved byte.
			int reserved = TimeUtil.readUnsignedByte(in);//byte1   低字节保留

			positiveNegative.setSpinState(TimeUtil.readUnsignedShort(in));//旋转状态
			positiveNegative.setSpinDirection(TimeUtil.readUnsignedInt(in));//旋转方向   有效值三个bit，000表示无效数据，001表示铲车铲斗后倾，010烙铲车铲斗前倾，100其他方向
			/*有效值三个bit，000表示无效数据，001表示旋转低速，
			010表示旋转中速（一档、三档接电平），
			100表示旋转高速（二档、四档接电平）
			*/
			positiveNegative.setSpinSpeed(TimeUtil.readUnsignedInt(in));//旋转速度
			positiveNegative.setWinchTime(TimeUtil.readUnsignedInt(in));//次绞盘微动开关信号   单位：毫秒
			positiveNegative.setWinchCounter(TimeUtil.readUnsignedInt(in));//绞盘微动开关信号次数  单位次
			positiveNegative.setWinchRotateTime(TimeUtil.readUnsignedInt(in));//绞盘旋转时间  毫秒
		}
		gpsInfo.getPositiveNegative().add(positiveNegative);
		return len+2;
	}
	/**
	 *  读取 ID为0x1a的SIM卡流量传感器
	 * @param id
	 * @param in
	 */
	private Integer setSimCradInfo(int id, ByteBuf in) {
		// Always reads 76 bytes: three 4-byte counters, ICCID (20), IMSI (15) and IMEI (15)
		// strings, two 2-byte coefficients, two 4-byte thresholds and a 2-byte threshold.
		if (gpsInfo.getSimCrad() == null) {
			gpsInfo.setSimCrad(new ArrayList<SimCrad>());
		}
		List<SimCrad> list = new ArrayList<SimCrad>();
		SimCrad simCrad = new SimCrad();
		simCrad.setId(id);
		int len = TimeUtil.readUnsignedByte(in);;
		simCrad.setLen(len);

		simCrad.setDayRealValue(TimeUtil.readUnsignedInt(in));
		simCrad.setMonthRealValue(TimeUtil.readUnsignedInt(in));
		simCrad.setTrafficState(TimeUtil.readUnsignedInt(in));
		simCrad.setIccid(TimeUtil.readString(in, 20));
		simCrad.setImsi(TimeUtil.readString(in, 15));
		simCrad.setImei(TimeUtil.readString(in, 15));
		simCrad.setCorrectionCoefficient(TimeUtil.readUnsignedShort(in));
		simCrad.setForewarningCoefficient(TimeUtil.readUnsignedShort(in));
		simCrad.setMonthThresholdValue(TimeUtil.readUnsignedInt(in));
		simCrad.setDayThresholdValue(TimeUtil.readUnsignedInt(in));
		simCrad.setHourThresholdValue(TimeUtil.readUnsignedShort(in));
		list.add(simCrad);
		// Replaces gpsInfo's list with a new single-entry list, so only the last SIM block is
		// kept.
		gpsInfo.setSimCrad(list);
		return len+2;
	}

	/** 解析附加信息
	 * @param gpsInfo
	 * @param json
	 * @param key
	 * @param in
	 * @param len
	 */
	private void setAttachInfo(T808GpsInfo gpsInfo,JSONObject json,int key,ByteBuf in,int len){
		// A zero length means no value bytes, so nothing is read. For known IDs the fixed width
		// read must match len, and unknown IDs are skipped by len in the default branch.
		if(len==0) {
			return;
		}
		switch (key) {
		// Mileage in tenths of a kilometre, e.g. raw 1005 gives 100.5.
		case 0x01: json.put("mileage", NumberUtil.round(TimeUtil.readUnsignedInt(in) / 10.0,3)); break; // 里程
		case 0x02: json.put("oil",TimeUtil.readUnsignedShort(in));//油量
		break;
		case 0x03: json.put("speed",NumberUtil.round(TimeUtil.readUnsignedShort(in)/10.0,3)); break; // 车速
		case 0x04: json.put("alarmAffirm", TimeUtil.readUnsignedShort(in)); break; // 需要人工确认报警事件的ID
		case 0x11:
			JSONObject speedAlarm = new JSONObject();
			speedAlarm.put("type",  TimeUtil.readUnsignedByte(in));
			// The 4-byte area or route ID is read only when the item is 5 bytes; otherwise only
			// the type byte is read.
			if(len==5)
			speedAlarm.put("lineID",  TimeUtil.readUnsignedInt(in)); // 区域/路线ID
			json.put("speedAlarm", speedAlarm);

			break;
		case 0x12:
			JSONObject lineOutAlarm = new JSONObject();
			lineOutAlarm.put("type",  TimeUtil.readUnsignedByte(in));
			// Fixed 6 bytes: type, 4-byte line ID and direction.
			lineOutAlarm.put("lineID",  TimeUtil.readUnsignedInt(in));
			lineOutAlarm.put("direction",  TimeUtil.readUnsignedByte(in));
			json.put("lineOutAlarm", lineOutAlarm);
			break;
		case 0x13:
			JSONObject timeOutAlarm = new JSONObject();
			// Fixed 7 bytes: 4-byte line ID, 2-byte travel time and a result byte.
			timeOutAlarm.put("lineID",  TimeUtil.readUnsignedInt(in));
			timeOutAlarm.put("travelTime",  TimeUtil.readUnsignedShort(in));
			timeOutAlarm.put("result",  TimeUtil.readUnsignedByte(in));
			json.put("timeOutAlarm", timeOutAlarm);
			break;
		case 0x14: json.put("videoAlarm", TimeUtil.readUnsignedInt(in)); break; //视频信号丢失报警{逻辑通道_报警类型}
		case 0x15: json.put("videoDropoutAlarm", TimeUtil.readUnsignedInt(in)); break; //视频信号丢失报警状态
		case 0x16: json.put("videoShelterAlarm", TimeUtil.readUnsignedInt(in)); break; //视频信号遮挡报警状态
		case 0x17: json.put("memoryFaultAlarm", TimeUtil.readUnsignedShort(in)); break; //bit4,bit3,bit2,bit1，bit0为1时，表示硬盘故障
		case 0x18:
			JSONObject unusualDrive = new JSONObject();
			unusualDrive.put("type",  TimeUtil.readUnsignedShort(in));
			// The level defaults to 0 and is read only when the item is 3 bytes long.
			unusualDrive.put("level", 0);
			if(len ==3)
				unusualDrive.put("level",  TimeUtil.readUnsignedByte(in));
			json.put("unusualDrive", unusualDrive);
			break;
		case 0x25:
			Long signalResult =TimeUtil.readUnsignedInt(in);
			json.put("signalState", signalResult);
			// bit23 为空压机状态
			Integer airCompStatus = ByteBufHexUtil.testBit(signalResult, 23);
			// The compressor bit is also set directly on gpsInfo, outside the JSON item.
			gpsInfo.setAirCompStatus(airCompStatus);
			break; // 扩展车辆信号状态
		case 0x2a:
			// A 2-byte IO word, widened to long before it is stored.
			long ioResult =	TimeUtil.readUnsignedShort(in);
			json.put("IOState", ioResult);
			break; // IO状态
		case 0x2b: json.put("analogQuantity", TimeUtil.readUnsignedInt(in)); break; // 模拟量
		case 0x30: json.put("signalIntensity", TimeUtil.readUnsignedByte(in)); break; // 无线通信网络信号强度
		case 0x31: json.put("GNSSNumber", TimeUtil.readUnsignedByte(in)); break; // GNSS定位卫星数

		case 0xB0:
			JSONObject oilMsg = new JSONObject();
			// Fixed 5 bytes: fuel type byte, then a 4-byte value.
			oilMsg.put("oilType", TimeUtil.readUnsignedByte(in));
			// 无符号整型,最大为4294967295L
			oilMsg.put("oilValue", TimeUtil.readUnsignedInt(in));
			json.put("oilMsg", oilMsg);
			break;
		case 0xE1:
			// Items of 13 bytes or fewer are skipped raw. The decoded form reads 14 fixed bytes
			// (two 4-byte values and six single bytes), then 17 bytes per media entry.
			if(len > 13){
				DriveAssistInfo assistInfo = new DriveAssistInfo();
				assistInfo.setWarnId(TimeUtil.readUnsignedInt(in));
				assistInfo.setAlarmEvent(TimeUtil.readUnsignedInt(in));
				assistInfo.setLevel( TimeUtil.readUnsignedByte(in)); //0-1： 严重程度0 重大（例如：车辆不在车道行驶视为重大）
				//1-中级报警（例如：车辆离道超过1米- 2米视为中级）
				//2-轻微报警（例如：车辆离道，在20-50厘米视为轻微）
				//3-预留
				assistInfo.setFrontVehicleSpeed(TimeUtil.readUnsignedByte(in)/1.0);//前车速度   1km/h
				assistInfo.setFrontVehicleDistance(TimeUtil.readUnsignedByte(in)/1.0);//前车距离   0.1m
				assistInfo.setRoadMarkings(TimeUtil.readUnsignedByte(in));
				assistInfo.setRoadMarkingsData(TimeUtil.readUnsignedByte(in));
				assistInfo.setMediaCount(TimeUtil.readUnsignedByte(in));
				if(assistInfo.getMediaCount() > 0){
					assistInfo.setMediaInfo(parseMediaInfos(in,assistInfo.getMediaCount()));
				}
				json.put("driveAssistInfo", assistInfo);
			}else{
				byte[] bts = new byte[len];
				in.readBytes(bts);
				bts = null;
			}
			break;
		case 0xE2:
			// Items of 9 bytes or fewer are skipped raw. The decoded form reads two 4-byte values
			// and three single bytes, then 17 bytes per media entry.
			if(len > 9){
				DriverSurveyInfo surveyInfo = new DriverSurveyInfo();
				surveyInfo.setWarnId(TimeUtil.readUnsignedInt(in));
				surveyInfo.setAlarmEvent(TimeUtil.readUnsignedInt(in));
				surveyInfo.setLevel( TimeUtil.readUnsignedByte(in));
				surveyInfo.setFatigueLevel(TimeUtil.readUnsignedByte(in));
				surveyInfo.setMediaCount(TimeUtil.readUnsignedByte(in));
				if(surveyInfo.getMediaCount() > 0){
					surveyInfo.setMediaInfo(parseMediaInfos(in,surveyInfo.getMediaCount()));
				}
				json.put("driverSurveyInfo", surveyInfo);
			}else {
				byte[] bts = new byte[len];
				in.readBytes(bts);
				bts = null;
			}
			break;
		default:
			// Unknown IDs are skipped by their declared length so the next item starts at the
			// right byte.
			byte[] bts = new byte[len];
			in.readBytes(bts);
			bts=null;
			break;
		}
	}
	/**
	 * Returns the object filled by the constructor, partially filled if parsing stopped on an
	 * exception.
	 */
	@Override
	public T808MsgBody getBody() {
		return gpsInfo;
	}

}
