/*
 * Converts location reports decoded from several terminal protocols into the common LocationInfo
 * record, and then into the LocationStromInfo form. Each get…Location method reads one protocol's
 * decoded body and fills a new LocationInfo. Fields the protocol does not carry get fixed
 * defaults, such as alarm 0, acc 1 or mileage 1.0. Each record is tagged with a protocol type code
 * and gets the device's monitor info. The Strom methods take a finished LocationInfo, copy it by a
 * JSON round-trip into a LocationStromInfo, and overlay extra fields such as original coordinates,
 * alarm settings and LBS or Wi-Fi lists. All methods are static and share no state, so a
 * LocationInfo must be built before any Strom method can use it.
 */
package com.zw.domain.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.device.Device;
import com.zw.domain.device.t808.T808Status;
import com.zw.domain.msg.bd.body.BDGpsInfo;
import com.zw.domain.msg.bsj.GPSInfo;
import com.zw.domain.msg.gv.GvLocationMsgBody;
import com.zw.domain.msg.kks.KKSGPSInfo;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.T808GpsInfo;
import com.zw.domain.msg.th.body.ThLocation;
import com.zw.protocol.util.ByteBufHexUtil;
import com.zw.protocol.util.SignalStrengthLevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Stateless holder of static converters; equals, hashCode and toString treat every instance as
 * identical.
 */
public class LocationInfoUtil {

	/**
	 * Copies a T808 report almost field by field, deriving boolean-like flags from individual bits
	 * of the status word and reading extra values from the attachment list. The device must be
	 * non-null, because its monitor info is attached at the end.
	 */
	public static LocationInfo getT808Location(T808GpsInfo gpsInfo, Device device) {
		LocationInfo locationInfo = new LocationInfo();
		// Acc comes from status bit 0. Further down, location comes from bit 1, operation from bit
		// 4, oil way and circuitry both from bit 10, and door lock from bit 12.
		locationInfo.setAcc(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 0));
		locationInfo.setAlarm(gpsInfo.getAlarm());
		locationInfo.setGpsSpeed(gpsInfo.getSpeed());
		locationInfo.setGpsTime(gpsInfo.getTime());
		locationInfo.setLatitude(gpsInfo.getLatitude());
		locationInfo.setLongitude(gpsInfo.getLongitude());
		locationInfo.setUploadtime(gpsInfo.getUploadtime());
		locationInfo.setProtocolType(gpsInfo.getProtocolType());
		// Altitude, direction and battery voltage are unboxed with doubleValue, so each must be
		// non-null in the decoded report.
		locationInfo.setAltitude(gpsInfo.getAltitude().doubleValue());
		locationInfo.setAirCompStatus(gpsInfo.getAirCompStatus());
		locationInfo.setBatteryElec(gpsInfo.getBatteryElectricity());
		// The raw signal value is mapped to a level by SignalStrengthLevel rather than stored as
		// received.
		locationInfo.setSignalStrength(SignalStrengthLevel.toSignalLevel(gpsInfo.getSignalStrength()));
		locationInfo.setOilWayStatus(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 10));
		locationInfo.setCarDoorLock(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 12));
		locationInfo.setSwiftNumber(gpsInfo.getSwiftNumber());
		locationInfo.setLocationStatus(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 1));
		locationInfo.setOperationStatus(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 4));
		locationInfo.setCircuitryStatus(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 10));
		locationInfo.setStatus(gpsInfo.getStatus());
		locationInfo.setDirection(gpsInfo.getDirection().doubleValue());
		locationInfo.setDurationTime(gpsInfo.getDurationTime());
		locationInfo.setBatteryVoltage(gpsInfo.getBatteryVoltage().doubleValue());
		locationInfo.setTerminalVersion(gpsInfo.getTerminalVersion());
		locationInfo.setLocationType(gpsInfo.getLocationType());
		locationInfo.setAllPushAlarmSet(gpsInfo.getAllPushAlarmSet());
		locationInfo.setPushAlarmSet(gpsInfo.getPushAlarmSet());
		locationInfo.setGlobalAlarmSet(gpsInfo.getAlarmSet());
		locationInfo.setIoSignalData(gpsInfo.getIoSignalData());
		locationInfo.setMileageSensor(gpsInfo.getMileageSensor());
		locationInfo.setOilExpend(gpsInfo.getOilExpend());
		locationInfo.setLoadInfos(gpsInfo.getLoadInfos());
		locationInfo.setCheckProtocolTypes(gpsInfo.getCheckProtocolTypes());
		locationInfo.setOilMass(gpsInfo.getOilMass());
		locationInfo.setObd(gpsInfo.getObd());
		
		// A null or empty attachment list skips the loop, leaving mileage, oil, recorder speed and
		// signal state unset.
		if(gpsInfo.getGpsAttachInfoList() != null && gpsInfo.getGpsAttachInfoList().size()>0){
			int gpsAttachInfoID = 0;
			for(Object obj:gpsInfo.getGpsAttachInfoList()){
				// Serialising each element and parsing it back turns any element type into a
				// JSONObject, so values can be read by key whatever class the decoder produced.
				JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(obj));
				// getIntValue yields 0 when the key is absent; 0 matches no case, so such an entry
				// is ignored.
				gpsAttachInfoID = jsonObject.getIntValue("gpsAttachInfoID");
				switch(gpsAttachInfoID){
				case 0x01:
					locationInfo.setGpsMileage(jsonObject.getDoubleValue("mileage"));
					break;
				case 0x02:
					// Oil is overwritten only while the stored value is null or below 1. For
					// entries 0.5, 12.0 and 8.0 in that order, 0.5 is set, replaced by 12.0, and
					// then 12.0 stays.
					if(locationInfo.getGpsOil()==null||locationInfo.getGpsOil()<1){
						locationInfo.setGpsOil(jsonObject.getDoubleValue("oil"));
					}
					break;
				case 0x03:
					locationInfo.setGrapherSpeed(jsonObject.getDoubleValue("speed"));
					break;
				case 0x25:
					locationInfo.setSignalState(jsonObject.getLong("signalState"));
					break;
				}
			}
		};
		locationInfo.setMonitorInfo(device.getMonitorInfo());
		return locationInfo;
	}

	/**
	 * Maps a KKS report and fills the fields that protocol lacks with fixed values: alarm 0 and
	 * protocol type "6".
	 */
	public static LocationInfo getKksLocation(KKSGPSInfo gpsInfo, Device device) {
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setAcc(gpsInfo.getACC());
		locationInfo.setAlarm(0L);
		// Multiplying by 1.0 widens the numeric speed to a double for the LocationInfo setter.
		locationInfo.setGpsSpeed(1.0 * gpsInfo.getSpeed());
		locationInfo.setGpsTime(gpsInfo.getTime());
		locationInfo.setLatitude(gpsInfo.getLatitude());
		locationInfo.setLongitude(gpsInfo.getLongitude());
		locationInfo.setUploadtime(gpsInfo.getUploadTime());
		locationInfo.setProtocolType("6");
		locationInfo.setLocationStatus(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 1));
		locationInfo.setStatus(gpsInfo.getStatus());
		locationInfo.setDirection(gpsInfo.getDirection());
		locationInfo.setLocationType(gpsInfo.getLocationType());
		locationInfo.setSignalStrength(SignalStrengthLevel.toSignalLevel(gpsInfo.getSignalStrength()));
		locationInfo.setMonitorInfo(device.getMonitorInfo());
		// A missing mileage becomes 1.0 rather than 0.
		locationInfo.setGpsMileage(gpsInfo.getMileage()==null?1.0:gpsInfo.getMileage().doubleValue());
		return locationInfo;
	}

	
	/**
	 * 北斗数据转为LocationInfo
	 */
	public static LocationInfo getBDLocation(BDGpsInfo gpsInfo, Device device,String alarmSet) {
		// Uploadtime is the server clock at conversion, formatted as 12 digits with a two-digit
		// year first. A new formatter is created per call.
		SimpleDateFormat sdf  = new SimpleDateFormat("yyMMddHHmmss");
		Double latitude = 0.0;
		Double longitude = 0.0;
		// The status word is built from flags: acc is always on, and location starts off until the
		// coordinates prove a fix.
		T808Status status = new T808Status();
		status.setAcc(1);
		status.setLocation(0);
		try {
			// Coordinates arrive as strings. If either fails to parse, the exception is swallowed,
			// both stay 0.0 and location stays 0. If latitude parses but longitude fails, latitude
			// keeps its parsed value.
			latitude = Double.valueOf(gpsInfo.getLatitude());
			longitude = Double.valueOf(gpsInfo.getLongitude());
			// A fix counts only when a coordinate exceeds 1. Latitude 0.0 with longitude 116.3
			// gives location 1, while 0.5 with 0.8 gives 0.
			if(latitude > 1 || longitude > 1){
				status.setLocation(1);
			}
		} catch (Exception e) {
		}
		status.setBdLocation(1);
		
		LocationInfo location = new LocationInfo();
		location.setGpsTime(gpsInfo.getVtime());
		location.setGpsMileage(1.0);
		location.setUploadtime(sdf.format(new Date()));
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// StringUtils.isEmpty treats null and "" alike, so each missing field takes the default
		// shown. A non-numeric value still throws here, since these parses are outside the try
		// block.
		location.setBatteryVoltage(StringUtils.isEmpty(gpsInfo.getBatteryVoltage())?0.0:Double.valueOf(gpsInfo.getBatteryVoltage()));
		location.setSignalStrength(StringUtils.isEmpty(gpsInfo.getSignalStrength())?0:Integer.valueOf(gpsInfo.getSignalStrength()));
		location.setLocationType(StringUtils.isEmpty(gpsInfo.getLocationType())?1:Integer.valueOf(gpsInfo.getLocationType()));
		location.setSatellitesNumber(StringUtils.isEmpty(gpsInfo.getSatellitesNumber())?0:Integer.valueOf(gpsInfo.getSatellitesNumber()));
		location.setAltitude(StringUtils.isEmpty(gpsInfo.getAltitude())?0.0:Double.valueOf(gpsInfo.getAltitude()));
		location.setDirection(StringUtils.isEmpty(gpsInfo.getBearing())?0.0:Double.valueOf(gpsInfo.getBearing()));
		location.setStatus(status.getStatus());
		// The ternary binds before the setter, so an empty speed yields 0.0 and any other value is
		// parsed and widened.
		location.setGpsSpeed(StringUtils.isEmpty(gpsInfo.getSpeed())?0.0:Double.valueOf(gpsInfo.getSpeed()) * 1.0);
		location.setProtocolType("5");
		location.setMonitorInfo(device.getMonitorInfo());
		location.setAlarm(0L);
		// Acc is read back from the status object, so it is 1 for every BD report.
		location.setAcc(status.getAcc());
		location.setUserCode(gpsInfo.getUserCode());
		location.setMessage(gpsInfo.getMessage());
		return location;
	}

	
	/**
	 * Maps an ASO report. Alarm is fixed at 0, acc at 1 and mileage at 1.0, and the type is tagged
	 * "9".
	 */
	public static LocationInfo getASOLocation(T808GpsInfo gpsInfo, Device device) {
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setAlarm(0L);
		locationInfo.setUploadtime(gpsInfo.getUploadtime());
		locationInfo.setLatitude(gpsInfo.getLatitude());
		locationInfo.setLongitude(gpsInfo.getLongitude());
		// Null altitude or direction becomes 0, but battery voltage is unboxed directly and must
		// be present.
		locationInfo.setAltitude(gpsInfo.getAltitude()==null?0:gpsInfo.getAltitude().doubleValue());
		locationInfo.setGpsSpeed(gpsInfo.getSpeed());
		locationInfo.setDirection(gpsInfo.getDirection()==null ? 0.0 : gpsInfo.getDirection().doubleValue());
		locationInfo.setBatteryVoltage(gpsInfo.getBatteryVoltage().doubleValue());
		locationInfo.setSignalStrength(SignalStrengthLevel.toSignalLevel(gpsInfo.getSignalStrength()));
		locationInfo.setBatteryElec(gpsInfo.getBatteryElectricity());
		locationInfo.setGpsTime(gpsInfo.getTime());
		locationInfo.setStatus(gpsInfo.getStatus());
		locationInfo.setGpsMileage(1.0);
		locationInfo.setLocationType(gpsInfo.getLocationType());
		locationInfo.setAcc(1);
		locationInfo.setGlobalAlarmSet(gpsInfo.getAlarmSet());
		locationInfo.setPushAlarmSet(gpsInfo.getPushAlarmSet());
		locationInfo.setAllPushAlarmSet(gpsInfo.getAllPushAlarmSet());
		locationInfo.setLocationStatus(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 1));
		locationInfo.setMonitorInfo(device.getMonitorInfo());
		locationInfo.setProtocolType("9");
		return locationInfo;
	}

	/**
	 * Maps an F3 report with the same defaults as the ASO mapping and the type "10". Altitude,
	 * direction and battery voltage are unboxed without null checks.
	 */
	public static LocationInfo getF3Location(T808GpsInfo gpsInfo, Device device) {
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setAlarm(0L);
		locationInfo.setUploadtime(gpsInfo.getUploadtime());
		locationInfo.setLatitude(gpsInfo.getLatitude());
		locationInfo.setLongitude(gpsInfo.getLongitude());
		locationInfo.setAltitude(gpsInfo.getAltitude().doubleValue());
		locationInfo.setGpsSpeed(gpsInfo.getSpeed());
		locationInfo.setBatteryVoltage(gpsInfo.getBatteryVoltage().doubleValue());
		locationInfo.setBatteryElec(gpsInfo.getBatteryElectricity());
		locationInfo.setSignalStrength(SignalStrengthLevel.toSignalLevel(gpsInfo.getSignalStrength()));
		locationInfo.setDirection(gpsInfo.getDirection().doubleValue());
		locationInfo.setGpsTime(gpsInfo.getTime());
		locationInfo.setStatus(gpsInfo.getStatus());
		locationInfo.setLocationType(gpsInfo.getLocationType());
		locationInfo.setGpsMileage(1.0);
		locationInfo.setAcc(1);
		locationInfo.setGlobalAlarmSet(gpsInfo.getAlarmSet());
		locationInfo.setPushAlarmSet(gpsInfo.getPushAlarmSet());
		locationInfo.setAllPushAlarmSet(gpsInfo.getAllPushAlarmSet());
		locationInfo.setLocationStatus(ByteBufHexUtil.testBit(gpsInfo.getStatus(), 1));
		locationInfo.setMonitorInfo(device.getMonitorInfo());
		locationInfo.setProtocolType("10");
		return locationInfo;
	}
	

	
	/**
	 * Maps a BSJ report whose acc and fix flags are packed in an antenna byte rather than a status
	 * word. It rebuilds a T808-style status word from them.
	 */
	public static LocationInfo getBSJLocation(GPSInfo gpsInfo,Device device) {

		Integer antenna = gpsInfo.getAntenna();
		// Bit 7 of the antenna byte gives the location flag. Bits 3 and 4 together give acc.
		Integer antenna_bit = ByteBufHexUtil.testBit(antenna, 7);
		Integer antenna_aBit = ByteBufHexUtil.testBit(antenna, 3);
		Integer antenna_bBit = ByteBufHexUtil.testBit(antenna, 4);
		// The two bits are joined as text. For antenna 0x18 both bits are set, giving "11". For
		// 0x08 only bit 3 is set, giving "10".
		String antenna_ab = antenna_aBit+""+antenna_bBit;
		// ACC is on only when both bits are set
		switch (antenna_ab){
			case "00":
			case "01":
			case "10":
				antenna_ab = "0";
				break;
			case "11":
				antenna_ab = "1";
				break;
			default:
				antenna_ab = "0";
		}

		T808Status status =new T808Status();
		status.setAcc(Integer.parseInt(antenna_ab));
		// The location flag is taken from testBit as is, and read back below through
		// status.getLocation().
		status.setLocation(antenna_bit);


		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setStatus(status.getStatus());
		locationInfo.setLatitude(gpsInfo.getLatitude());
		locationInfo.setLongitude(gpsInfo.getLongitude());
		locationInfo.setGpsSpeed(gpsInfo.getSpeed()*1.0);
		// Direction is filled from the report's status field, not from a direction field.
		locationInfo.setDirection(gpsInfo.getStatus().doubleValue());
		locationInfo.setGpsTime(gpsInfo.getTime());
		locationInfo.setUploadtime(gpsInfo.getUploadtime());
		locationInfo.setGpsMileage(null == gpsInfo.getMileage()?1.0:gpsInfo.getMileage().doubleValue());
		locationInfo.setAcc(Integer.valueOf(antenna_ab));
		locationInfo.setAlarm(0L);
		locationInfo.setOriginalLatitude(gpsInfo.getOriginalLatitude());
		locationInfo.setOriginalLongitude(gpsInfo.getOriginalLongitude());
		locationInfo.setLocationStatus(status.getLocation());
		// Missing battery electricity, voltage or host type default to 0, 0.0 and the empty
		// string.
		locationInfo.setBatteryElec(null == gpsInfo.getElectricity()?0:gpsInfo.getElectricity());
		locationInfo.setBatteryVoltage(null == gpsInfo.getBatteryVoltage()?0.0:gpsInfo.getBatteryVoltage().doubleValue());
		locationInfo.setSignalStrength(SignalStrengthLevel.toSignalLevel(gpsInfo.getSignalStrength()));
		locationInfo.setTerminalVersion(StringUtils.isEmpty(gpsInfo.getHostType())?"":gpsInfo.getHostType());
		locationInfo.setLocationType(gpsInfo.getLocationType());
		locationInfo.setProtocolType("8");
		locationInfo.setMonitorInfo(device.getMonitorInfo());
		return locationInfo;
	}

	
	/**
	 * Maps a TH report. Acc is always 1, and the fix flag is set when a coordinate exceeds 1, as
	 * in the BD mapping. Latitude and longitude are unboxed in the comparison and must be
	 * non-null.
	 */
	public static LocationInfo getTHLocation(ThLocation gpsInfo, Device device) {
		T808Status status = new T808Status();
		status.setAcc(1);
		status.setLocation(0);
		if(gpsInfo.getLatitude() > 1 || gpsInfo.getLongitude() > 1){
			status.setLocation(1);
		}
		LocationInfo location = new LocationInfo();
		location.setAlarm(0L);
        location.setLatitude(gpsInfo.getLatitude());
        location.setLongitude(gpsInfo.getLongitude());
        // Mileage is also kept as text in message, where null becomes "0", while gpsMileage below
        // falls back to 1.0 for the same null.
        location.setMessage(null==gpsInfo.getMileage()?"0":gpsInfo.getMileage().toString());
        location.setGpsSpeed(gpsInfo.getSpeed());
        location.setDirection(gpsInfo.getDirection().doubleValue());
        location.setGpsTime(gpsInfo.getTime());
        location.setUploadtime(gpsInfo.getUploadTime());
        location.setStatus(status.getStatus());
		location.setLocationType(gpsInfo.getLocationType());
        location.setMonitorInfo(device.getMonitorInfo());
        location.setAcc(1);
		location.setGpsMileage(gpsInfo.getMileage()==null?1.0:gpsInfo.getMileage().doubleValue());
		location.setProtocolType("3");
		return location;
	}
	
	/**
	 * Maps a GV report whose fields are all strings, parsing each one with its own null or empty
	 * default.
	 */
	public static LocationInfo getGVLocation(GvLocationMsgBody gpsInfo, Device device) {
		Double latitude = 0.0;
		Double longitude = 0.0;
		T808Status status = new T808Status();
		status.setAcc(1);
		status.setLocation(0);
		try {
			// On a parse failure the coordinates stay 0.0, and the input's original coordinates
			// are overwritten with "0.0". The caller's object is changed, so the parses of the
			// original coordinates below succeed.
			latitude = Double.valueOf(gpsInfo.getLatitude());
			longitude = Double.valueOf(gpsInfo.getLongitude());
			if(latitude > 1 || longitude > 1){
				status.setLocation(1);
			}
		} catch (Exception e) {
			gpsInfo.setOriginalLongitude("0.0");
			gpsInfo.setOriginalLatitude("0.0");
		}
		
		LocationInfo location = new LocationInfo();
		location.setAlarm(0L);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
		location.setOriginalLongitude(Double.valueOf(gpsInfo.getOriginalLongitude()));
		location.setOriginalLatitude(Double.valueOf(gpsInfo.getOriginalLatitude()));
		// Only an exact empty string falls back to 0.0 here; any other value must parse.
		location.setAltitude("".equals(gpsInfo.getAltitude())?0.0:Double.valueOf(gpsInfo.getAltitude()));
   
        // Mileage is copied as raw text into message and parsed separately into gpsMileage below.
        location.setMessage(gpsInfo.getMileage());
        location.setGpsSpeed(Double.valueOf(gpsInfo.getSpeed()));
        location.setDirection("".equals(gpsInfo.getDirection())?0:Double.valueOf(gpsInfo.getDirection()));
        // The first two characters of the time are dropped, so a 14-character time keeps its last
        // 12. The time must have at least two characters.
        String gpsTime = gpsInfo.getTime().substring(2,gpsInfo.getTime().length());
        location.setGpsTime(gpsTime);
        location.setUploadtime(gpsInfo.getUploadTime());
        location.setStatus(status.getStatus());
		location.setLocationType(null==gpsInfo.getLocationType()?0:Integer.valueOf(gpsInfo.getLocationType()));
        location.setMonitorInfo(device.getMonitorInfo());
        location.setProtocolType("2");
        location.setAcc(1);
        // isEmpty covers null and "", so a missing mileage becomes 1.0.
        location.setGpsMileage(StringUtils.isEmpty(gpsInfo.getMileage())?1.0:Double.valueOf(gpsInfo.getMileage()));
        location.setBatteryElec(null==gpsInfo.getBatteryElectricity()?0:Integer.valueOf(gpsInfo.getBatteryElectricity()));
        location.setBatteryVoltage(null==gpsInfo.getBatteryVoltage()?0.0:Double.valueOf(gpsInfo.getBatteryVoltage()));
        location.setTerminalVersion(null==gpsInfo.getTerminalVersion()?"":gpsInfo.getTerminalVersion());
        // A null signal strength is passed on as null for SignalStrengthLevel to map.
        location.setSignalStrength(SignalStrengthLevel.toSignalLevel(null==gpsInfo.getSignalStrength()?null:Integer.valueOf(gpsInfo.getSignalStrength())));
		return location;
	}
	
	/**
	 * The JSON round-trip copies every same-named property of the LocationInfo into a new
	 * LocationStromInfo. The setters that follow then overwrite or add the richer T808 fields, so
	 * their values win over any copied ones. The parameter shares its type's name, and inside the
	 * body that name refers to the parameter.
	 */
	public static LocationStromInfo T808GpsInfoToStrom(LocationInfo locationInfo,T808GpsInfo T808GpsInfo) {
		LocationStromInfo locationStromInfo = JSON.parseObject(JSON.toJSONString(locationInfo),LocationStromInfo.class);
		locationStromInfo.setGpsAttachInfoList(T808GpsInfo.getGpsAttachInfoList());
		locationStromInfo.setDriveWarning(T808GpsInfo.getDriveWarning());
		locationStromInfo.setUnusualDriveWarning(T808GpsInfo.getUnusualDriveWarning());
		locationStromInfo.setLbsData(T808GpsInfo.getLbsData());
		locationStromInfo.setWifisData(T808GpsInfo.getWifisData());
		locationStromInfo.setOilMass(T808GpsInfo.getOilMass());
		locationStromInfo.setMileageSensor(T808GpsInfo.getMileageSensor());
		locationStromInfo.setOilExpend(T808GpsInfo.getOilExpend());
		locationStromInfo.setShakeDates(T808GpsInfo.getShakeDates());
		locationStromInfo.setPositiveNegative(T808GpsInfo.getPositiveNegative());
		locationStromInfo.setSimCrad(T808GpsInfo.getSimCrad());
		locationStromInfo.setTemperatureSensor(T808GpsInfo.getTemperatureSensor());
		locationStromInfo.setTemphumiditySensor(T808GpsInfo.getTemphumiditySensor());
		locationStromInfo.setElecData(T808GpsInfo.getElectricityCheck());
		locationStromInfo.setAllPushAlarmSet(T808GpsInfo.getAllPushAlarmSet());
		locationStromInfo.setWorkHourSensor(T808GpsInfo.getWorkHourSensor());
		locationStromInfo.setCirIoCheckData(T808GpsInfo.getCirIoCheckData());
		locationStromInfo.setLiquidMass(T808GpsInfo.getLiquidMass());
		locationStromInfo.setGlobalAlarmSet(T808GpsInfo.getAlarmSet());
		locationStromInfo.setPushAlarmSet(T808GpsInfo.getPushAlarmSet());
		locationStromInfo.setOriginalLongitude(T808GpsInfo.getOriginalLongitude());
		locationStromInfo.setOriginalLatitude(T808GpsInfo.getOriginalLatitude());
		locationStromInfo.setObd(T808GpsInfo.getObd());
		return locationStromInfo;
	}
	
	/**
	 * A lighter overlay than T808GpsInfoToStrom: only LBS and Wi-Fi lists, alarm settings and
	 * original coordinates are taken from the T808 report.
	 */
	public static LocationStromInfo LocationToStrom(LocationInfo locationInfo,T808GpsInfo T808GpsInfo) {
		LocationStromInfo locationStromInfo = JSON.parseObject(JSON.toJSONString(locationInfo),LocationStromInfo.class);
		locationStromInfo.setLbsData(T808GpsInfo.getLbsData());
		locationStromInfo.setWifisData(T808GpsInfo.getWifisData());
		locationStromInfo.setGlobalAlarmSet(T808GpsInfo.getAlarmSet());
		locationStromInfo.setPushAlarmSet(T808GpsInfo.getPushAlarmSet());
		locationStromInfo.setOriginalLongitude(T808GpsInfo.getOriginalLongitude());
		locationStromInfo.setOriginalLatitude(T808GpsInfo.getOriginalLatitude());
		locationStromInfo.setAllPushAlarmSet(T808GpsInfo.getAllPushAlarmSet());
		return locationStromInfo;
	}
	/**
	 * Overlays alarm settings and original coordinates passed directly, for protocols without a
	 * T808 report to read them from.
	 */
	public static LocationStromInfo LocationToStrom(LocationInfo locationInfo,Double originalLongitude,Double originalLatitude,String globalAlarmSet,String pushAlarmSet) {
		LocationStromInfo locationStromInfo = JSON.parseObject(JSON.toJSONString(locationInfo),LocationStromInfo.class);
		locationStromInfo.setGlobalAlarmSet(globalAlarmSet);
		locationStromInfo.setPushAlarmSet(pushAlarmSet);
		locationStromInfo.setOriginalLongitude(originalLongitude);
		locationStromInfo.setOriginalLatitude(originalLatitude);
		return locationStromInfo;
	}
	/**
	 * Same as the five-argument overload, with LBS and Wi-Fi lists also supplied by the caller.
	 */
	public static LocationStromInfo LocationToStrom(LocationInfo locationInfo,Double originalLongitude,Double originalLatitude,String globalAlarmSet,String pushAlarmSet,List<LbsData> lbsMsgs,List<WifisData> wiFiMsgs) {
		LocationStromInfo locationStromInfo = JSON.parseObject(JSON.toJSONString(locationInfo),LocationStromInfo.class);
		locationStromInfo.setLbsData(lbsMsgs);
		locationStromInfo.setWifisData(wiFiMsgs);
		locationStromInfo.setGlobalAlarmSet(globalAlarmSet);
		locationStromInfo.setPushAlarmSet(pushAlarmSet);
		locationStromInfo.setOriginalLongitude(originalLongitude);
		locationStromInfo.setOriginalLatitude(originalLatitude);
		return locationStromInfo;
	}

	/**
	 * Adds only the original coordinates; every other field comes from the JSON copy of the
	 * LocationInfo.
	 */
	public static LocationStromInfo LocationToStrom(LocationInfo locationInfo,Double originalLongitude,Double originalLatitude) {
		LocationStromInfo locationStromInfo = JSON.parseObject(JSON.toJSONString(locationInfo),LocationStromInfo.class);
		locationStromInfo.setOriginalLongitude(originalLongitude);
		locationStromInfo.setOriginalLatitude(originalLatitude);
		return locationStromInfo;
	}

	/**
	 * The class has no fields, so any two instances compare equal. canEqual keeps the check
	 * symmetric for subclasses that override it.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof LocationInfoUtil)) return false;
		final LocationInfoUtil other = (LocationInfoUtil) o;
		if (!other.canEqual((Object) this)) return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof LocationInfoUtil;
	}

	@Override
	public int hashCode() {
		// A constant hash matches equals, which treats all instances as equal.
		int result = 1;
		return result;
	}

	@Override
	public String toString() {
		return "LocationInfoUtil()";
	}
}
