/*
 * Turns one T808 location report into a set of string alarm codes. buildAlarmCodes first decodes
 * the alarm bit word and the JSON attachment list into a new HashSet. It then passes that same
 * mutable set to a series of per-sensor helpers, and each helper adds codes for its readings. Most
 * helpers send a sensor whose unusual flag is 1 to addAlarmById, which maps the sensor id to one
 * fixed fault code. Because the result is a set, a code raised by several sensors or bits appears
 * once. All methods are static and read only their arguments.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.body.F3.CirIoCheckSensor;
import com.zw.domain.msg.t808.body.F3.CirIoCheckSensorAbnormal;
import com.zw.domain.msg.t808.body.F3.IoSignalData;
import com.zw.domain.msg.t808.body.F3.LiquidMass;
import com.zw.domain.msg.t808.body.F3.LoadInfo;
import com.zw.domain.msg.t808.body.F3.MileageSeneor;
import com.zw.domain.msg.t808.body.F3.OilExpend;
import com.zw.domain.msg.t808.body.F3.OilMass;
import com.zw.domain.msg.t808.body.F3.PositiveNegative;
import com.zw.domain.msg.t808.body.F3.TemperaureSensor;
import com.zw.domain.msg.t808.body.F3.TemphumiditySensor;
import com.zw.domain.msg.t808.body.F3.WorkHourSensor;
import com.zw.domain.msg.t808.body.T808GpsInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class AlarmParser {
	private Logger logger = Logger.getLogger(AlarmParser.class.getName());

	/**
	 * gpsInfo and gpsAttachInfoList must be non-null, since both are dereferenced without a check.
	 * parseAttachAlarms has to run first because it creates the set; every later helper only adds
	 * to it. Each helper returns early on a null or empty sensor list, so a report without sensors
	 * yields only the alarm-word codes.
	 */
	public static Set<String> buildAlarmCodes(T808GpsInfo gpsInfo, JSONArray gpsAttachInfoList) {
		// 解析附加信息报警
		Set<String> alarm = parseAttachAlarms(gpsInfo.getAlarm(), gpsAttachInfoList);
		// 车台温湿度传感器数据信息
		addTemperatureAlarms(alarm, gpsInfo.getTemperatureSensor());
		addTemphumidityAlarms(alarm, gpsInfo.getTemphumiditySensor());
		addPositiveNegativeAlarms(alarm, gpsInfo.getPositiveNegative());
		addMileageAlarm(alarm, gpsInfo.getMileageSensor());
		addOilExpendAlarms(alarm, gpsInfo.getOilExpend());
		addOilMassAlarms(alarm, gpsInfo.getOilMass());
		addWorkHourAlarms(alarm, gpsInfo.getWorkHourSensor());
		addLiquidMassAlarms(alarm, gpsInfo.getLiquidMass());
		addLoadAlarms(alarm, gpsInfo.getLoadInfos());
		return alarm;
	}

	/**
	 * Works in two passes. The first pass reads the attachments by their gpsAttachInfoID into the
	 * local detail values; if an ID repeats, the last entry wins. The second pass walks the alarm
	 * word bit by bit and uses those details to pick finer codes. Each detail value starts at -1,
	 * which the checks below treat as "attachment absent".
	 */
	@SuppressWarnings("unused")
	private static Set<String> parseAttachAlarms(long alarm, JSONArray gpsAttachInfoList) {
		// 以下变量用于判断附加信息里的 出/进，线路偏离和超时停车的详细报警类型
		Integer direction = -1;// 判断出入界或线路偏离时用到
		Integer timeOutRe = -1;// 判断超时停车时用到
		Long videoAlarm = -1L;

		Long videoTiredAlarmType = -1L;
		/**视频丢失报警*/
		Long videoDropoutAlarm = -1L;
		/**视频遮挡报警*/
		Long videoShelterAlarm = -1L;
		/**存储器故障报警*/
		Long memoryFaultAlarm = -1L;
		int n = gpsAttachInfoList.size();
		// 1.分析附加消息
		for (int i = 0; i < n; i++) {
			// fastjson's getInteger returns an Integer, and assigning it to an int unboxes it, so
			// an entry without gpsAttachInfoID throws a NullPointerException here.
			int gpsAttachInfoID = gpsAttachInfoList.getJSONObject(i).getInteger("gpsAttachInfoID");
			if (gpsAttachInfoID == 18) {// 出入区域报警
				direction = gpsAttachInfoList.getJSONObject(i).getJSONObject("lineOutAlarm").getInteger("direction");
			} else if (gpsAttachInfoID == 19) {// 超时停车报警
				timeOutRe = gpsAttachInfoList.getJSONObject(i).getJSONObject("timeOutAlarm").getInteger("result");
			} else if (gpsAttachInfoID == 20) {// 视频相关报警
				videoAlarm = gpsAttachInfoList.getJSONObject(i).getLong("videoAlarm");
			} else if (gpsAttachInfoID == 21) {// 视频丢失
				videoDropoutAlarm = gpsAttachInfoList.getJSONObject(i).getLong("videoDropoutAlarm");
			} else if (gpsAttachInfoID == 22) {// 视频遮挡
				videoShelterAlarm = gpsAttachInfoList.getJSONObject(i).getLong("videoShelterAlarm");
			} else if (gpsAttachInfoID == 23) {// 存储器故障报警
				memoryFaultAlarm = gpsAttachInfoList.getJSONObject(i).getLong("memoryFaultAlarm");
			} else if (gpsAttachInfoID == 24) {// 当天累计驾驶超时报警
				videoTiredAlarmType = gpsAttachInfoList.getJSONObject(i).getJSONObject("unusualDrive").getLong("type");
			}

		}
		// 2.分析报警字
		Set<String> set = new HashSet<String>();

		// Only bits 0 to 31 of the long are examined; higher bits produce nothing. Any set bit
		// other than 20, 21 and 22 becomes its index as a string, so alarm = 5 (bits 0 and 2)
		// gives "0" and "2".
		for (int i = 0; i < 32; i++) {

			if ((((alarm >> i) & 1L) != 0L)) {

				switch (i) {
				case 20:// 出入区域 type 0进区域 1 出区域 根据种类
					// direction 0 selects the "entered" code and 1 the "left" code. Any other
					// value, including -1 when attachment 18 was absent, keeps the bare bit code
					// "20".
					if (direction == 0) {
						set.add("2011");// 出入区域 进入
					} else if (direction == 1) {
						set.add("2012");// 出入区域 出
					} else {
						set.add("20");// 出入区域
					}
					break;
				case 21:// 出入线路
					if (direction == 0) {
						set.add("2111");// 出入线路 进入
					} else if (direction == 1) {
						set.add("2112");// 出入线路 出
					} else {
						set.add("21");// 出入线路
					}
					break;
				case 22:// 超时停车
					// Same scheme, driven by the result field of attachment 19: 0 gives "2211", 1
					// gives "2212", and anything else gives "22".
					if (timeOutRe == 0) {
						set.add("2211");
					} else if (timeOutRe == 1) {
						set.add("2212");
					} else {
						set.add("22");
					}
					break;
				default:
					set.add(i + "");
				}
			}
		}
		// 视频报警字
		if (videoAlarm > -1L) {
			for (int i = 0; i < 7; i++) {
				if (((videoAlarm >> i) & 1L) != 0L) {

					switch (i) {
					case 0:// 视频丢失
						// Each set channel bit j becomes 12511 + j; for example, videoDropoutAlarm
						// = 6 (bits 1 and 2) adds "12512" and "12513". If attachment 21 was absent
						// the value is still -1, which has every bit set, so all 32 codes 12511 to
						// 12542 are added.
						for (int j = 0; j < 32; j++) {
							if ((videoDropoutAlarm >> j & 1L) == 1L) {
								set.add(String.valueOf(12511 + j));
							}
						}
						break;
					case 1:// 视频遮挡
						for (int j = 0; j < 32; j++) {
							if ((videoShelterAlarm >> j & 1L) == 1L) {
								set.add(String.valueOf(12611 + j));
							}
						}
						break;
					case 2:// 存储器故障
						// Only 16 bits are scanned here, giving codes 12711 to 12726. With no
						// attachment 23 the -1 default sets all 16.
						for (int j = 0; j < 16; j++) {
							if ((memoryFaultAlarm >> j & 1L) == 1L) {
								set.add(String.valueOf(12711 + j));
							}
						}
						break;
					case 3:// "异常驾驶",
						set.add("128");
						break;
					case 4:// "碰撞预警",
						set.add("129");
						break;
					case 5:// "当天累计驾驶超时"
						// Only bits 0 to 2 of the type map to codes; bits 3 to 6 hit the empty
						// default. A missing attachment 24 leaves -1, which adds all three codes.
						for (int j = 0; j < 7; j++) {
							if (((videoTiredAlarmType >> j) & 1L) != 0L) {
								switch (j) {
								case 0:
									set.add("13011");// 当天累计驾驶时间超过最大允许值
									break;
								case 1:
									set.add("13012");// 当天累计停车时间超过最小允许值
									break;
								case 2:
									set.add("13013");// 单次停车时间少于最小允许值
									break;
								default:
									break;
								}
							}
						}

						break;
					case 6:// "车距过近报警"
						set.add("131");
						break;
					default:
						break;
					}
				}
			}
		}
		return set;
	}

	/**
	 * A sensor counts as faulty when unusual is anything other than 0, so a value of 2 also
	 * reports here. The other helpers test for exactly 1.
	 */
	private static void addLoadAlarms(Set<String> alarm, List<LoadInfo> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		int id = 0;// sensorid
		int unusual = 0;// 是否异常
		for (LoadInfo loadInfo : list) {
			id = loadInfo.getId();
			unusual = loadInfo.getUnusual();
			if (unusual == 0) {
				continue;
			}
			addAlarmById(alarm, id);
		}
	}

	/**
	 * A faulty sensor (unusual 1) gets only its fault code, and highLow is not read. Otherwise
	 * highLow 1 or 2 is appended to a per-id prefix; for example, id 34 with highLow 2 gives
	 * "6522". Ids outside 33 to 37 add nothing on this path. The fault code for id 34 is "6523",
	 * which has the same prefix with a final 3.
	 */
	private static void addTemperatureAlarms(Set<String> alarm, List<TemperaureSensor> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		TemperaureSensor temperaureSensor = null;// 温度传感器信息
		int highLow = 0;// 高低温
		int id = 0;// 温度传感器id
		int unusual = 0;// 是否异常
		int m = list.size();
		for (int i = 0; i < m; i++) {

			temperaureSensor = list.get(i);
			id = temperaureSensor.getId();
			unusual = temperaureSensor.getUnusual();
			if (unusual == 1) {// 异常
				addAlarmById(alarm, id);
			} else {
				highLow = temperaureSensor.getHighLow();// 0：温度正常； 1：超高温；2：超低温
				if (highLow == 0) {// 无高低温
					continue;
				}
				switch (id) {
				case 33:
					alarm.add("651" + highLow);
					break;
				case 34:
					alarm.add("652" + highLow);
					break;
				case 35:
					alarm.add("653" + highLow);
					break;
				case 36:
					alarm.add("654" + highLow);
					break;
				case 37:
					alarm.add("655" + highLow);
					break;
				}
			}
		}
	}

	/**
	 * Same logic as the temperature helper for ids 38 to 41; id 38 with highLow 1 gives "6611".
	 * addAlarmById also maps id 42, but only for the fault case.
	 */
	private static void addTemphumidityAlarms(Set<String> alarm, List<TemphumiditySensor> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		TemphumiditySensor temphumiditySensor = null;// 温湿度传感器信息
		int highLow = 0;// 高低温
		int id = 0;// 温湿度传感器id
		int unusual = 0;// 是否异常
		int m = list.size();
		for (int i = 0; i < m; i++) {

			temphumiditySensor = list.get(i);
			id = temphumiditySensor.getId();
			unusual = temphumiditySensor.getUnusual();
			if (unusual == 1) {
				addAlarmById(alarm, id);
			} else {
				highLow = temphumiditySensor.getHighLow();// 0：正常； 1：超高温；2：超低温
				if (highLow == 0) {// 无高低温
					continue;
				}
				switch (id) {
				case 38:
					alarm.add("661" + highLow);
					break;
				case 39:
					alarm.add("662" + highLow);
					break;
				case 40:
					alarm.add("663" + highLow);
					break;
				case 41:
					alarm.add("664" + highLow);
					break;

				}
			}
		}
	}

	/**
	 * A refuel (add > 0) gives the code ending in 1. A leak (del > 0 while add is exactly 0) gives
	 * the code ending in 2, so one reading never raises both. For example, id 66 with add 0 and
	 * del 3.5 gives "6822".
	 */
	private static void addOilMassAlarms(Set<String> alarm, List<OilMass> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		OilMass oilMass = null;
		int id = 0;
		Double add = 0.0;
		Double del = 0.0;
		int unusual = 0;
		int m = list.size();
		for (int i = 0; i < m; i++) {

			oilMass = list.get(i);
			id = oilMass.getId();
			unusual = oilMass.getUnusual();

			if (unusual == 1) {// 异常报警
				addAlarmById(alarm, id);
			} else {
				add = oilMass.getAdd();
				del = oilMass.getDel();
				if (add > 0.0) {
					switch (id) {
					case 65:
						alarm.add("6811");// 加油65
						break;
					case 66:
						alarm.add("6821");
						break;
					case 67:
						alarm.add("6831");
						break;
					case 68:
						alarm.add("6841");
						break;
					}
				}
				// 若漏油不为零并且加油为零,表示异常漏油
				if (del > 0.0 && add == 0.0) {
					switch (id) {
					case 65:
						alarm.add("6812");// 漏油65
						break;
					case 66:
						alarm.add("6822");
						break;
					case 67:
						alarm.add("6832");
						break;
					case 68:
						alarm.add("6842");
						break;
					}
				}
			}
		}
	}

	/**
	 * These tests use != 0.0 rather than > 0, so negative amounts also count. For each id the fill
	 * code, the drain code and the fault code from addAlarmById are consecutive numbers, such as
	 * 18177, 18178 and 18179 for id 71.
	 */
	private static void addLiquidMassAlarms(Set<String> alarm, List<LiquidMass> liquidMass) {
		if (liquidMass == null || liquidMass.isEmpty()) {
			return;
		}
		LiquidMass mass = null;
		int id = 0;
		Double add = -1.0;
		Double del = -1.0;
		int unusual = 0;
		int m = liquidMass.size();
		for (int i = 0; i < m; i++) {

			mass = liquidMass.get(i);
			id = mass.getId();
			unusual = mass.getUnusual();
			if (unusual == 1) {// 异常报警
				addAlarmById(alarm, id);
			} else {
				add = mass.getAdd();
				del = mass.getDel();
				if (add != 0.0) {
					switch (id) {
					case 71:
						alarm.add("18177");// 加注71
						break;
					case 72:
						alarm.add("18433");
						break;
					case 73:
						alarm.add("18689");
						break;
					case 74:
						alarm.add("18945");
						break;
					case 75:
						alarm.add("19201");
						break;
					case 76:
						alarm.add("19457");
						break;
					case 77:
						alarm.add("19713");
						break;
					case 78:
						alarm.add("19969");
						break;
					}
				}
				// A drain is reported only when nothing was added in the same reading. For
				// example, id 73 with add 0 and del -2 gives "18690".
				if (del != 0.0 && add == 0.0) {
					switch (id) {
					case 71:
						alarm.add("18178");
						break;
					case 72:
						alarm.add("18434");
						break;
					case 73:
						alarm.add("18690");
						break;
					case 74:
						alarm.add("18946");
						break;
					case 75:
						alarm.add("19202");
						break;
					case 76:
						alarm.add("19458");
						break;
					case 77:
						alarm.add("19714");
						break;
					case 78:
						alarm.add("19970");
						break;
					}
				}
			}
		}
	}

	/**
	 * Takes a single sensor rather than a list, and it raises only the fault code for that id.
	 */
	private static void addMileageAlarm(Set<String> alarm, MileageSeneor mileageSensor) {
		if (mileageSensor == null) {
			return;
		}
		int id = mileageSensor.getId();// 编号ID
		int unusual = mileageSensor.getUnusual();// 异常 0：正常；1：异常；
		if (unusual == 1) {// 异常报警
			addAlarmById(alarm, id);
		}
	}

	/**
	 * Each of the four signal fields equal to 2 adds its own fixed code from 14000 to 14003,
	 * whatever the sensor id is. Two sensors showing the same signal therefore yield one code.
	 */
	private static void addIoSignalAlarms(Set<String> alarm, List<IoSignalData> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		int id = 0;
		int unusual = 0;
		int m = list.size();
		for (int i = 0; i < m; i++) {

			IoSignalData ioSignalData = list.get(i);
			id = ioSignalData.getId();
			unusual = ioSignalData.getUnusual();
			if (unusual == 1) {// 异常报警
				addAlarmById(alarm, id);
			} else {
				if (ioSignalData.getSignal0() == 2) {
					alarm.add("14000");// 高电平
				}
				if (ioSignalData.getSignal1() == 2) {
					alarm.add("14001");
				}
				if (ioSignalData.getSignal2() == 2) {
					alarm.add("14002");
				}
				if (ioSignalData.getSignal3() == 2) {
					alarm.add("14003");
				}
			}
		}
	}

	/**
	 * The channel list is walked only when the sensor is not faulty and abnormal is 0. In that
	 * branch abnormalList must be non-null. A channel's code is built from the sensor's prefix
	 * plus its index j; for example, id 145 with channel 3 flagged gives "14103", and channel 12
	 * gives "14112".
	 */
	private static void addCirIoCheckAlarms(Set<String> alarm, List<CirIoCheckSensor> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		int id = 0;
		int unusual = 0;
		int ioBitCount = 0;
		int abnormal = 0;
		int m = list.size();
		for (int i = 0; i < m; i++) {
			CirIoCheckSensor cirIoCheckSensor = list.get(i);
			id = cirIoCheckSensor.getId();

			unusual = cirIoCheckSensor.getUnusual();
			abnormal = cirIoCheckSensor.getAbnormal();
			List<CirIoCheckSensorAbnormal> abnormalList = cirIoCheckSensor.getAbnormalList();
			if (unusual == 1) {// 异常报警
				addAlarmById(alarm, id);
			} else if (abnormal == 0) {
				for (int j = 0; j < abnormalList.size(); j++) {
					long ioAbnormal = abnormalList.get(j).getIoAbnormal();// 电平状态
					if (ioAbnormal == 1) {// 1为报警 0为正常
						switch (id) {
						case 145:// 抽水01
							// Indexes below 10 are zero-padded so the channel part is always two
							// digits. Without the padding, channel 1 of id 145 would collide with
							// prefix "141" plus "1".
							if (j < 10) {
								alarm.add("1410" + String.valueOf(j));
							} else {
								alarm.add("141" + String.valueOf(j));
							}
							break;
						case 146:
							if (j < 10) {
								alarm.add("1420" + String.valueOf(j));
							} else {
								alarm.add("142" + String.valueOf(j));
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * A faulty sensor is handled and then skipped with continue. Only a healthy sensor with
	 * spinState 2 and spinDirection 2 adds "124", and that code is shared by every such sensor.
	 */
	private static void addPositiveNegativeAlarms(Set<String> alarm, List<PositiveNegative> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		int id = 0;
		int unusual = 0;// 异常
		int m = list.size();
		for (int i = 0; i < m; i++) {
			PositiveNegative positiveNegative = list.get(i);
			id = positiveNegative.getId();
			unusual = positiveNegative.getUnusual();// 0正常；1异常；
			if (unusual == 1) {// 异常报警
				addAlarmById(alarm, id);
				continue;
			}
			if (positiveNegative != null && positiveNegative.getSpinState() == 2
					&& positiveNegative.getSpinDirection() == 2) {
				alarm.add("124");// 装置反转运行
			}
		}
	}

	/**
	 * Only the fault path exists for work-hour sensors. The sensor id must be one that
	 * addAlarmById maps, or nothing is added.
	 */
	private static void addWorkHourAlarms(Set<String> alarm, List<WorkHourSensor> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		int standbyAlarmStatus = 0;
		int id = 0;
		int unusual = 0;
		int m = list.size();
		for (int i = 0; i < m; i++) {
			WorkHourSensor workHourSensor = list.get(i);
			id = workHourSensor.getId();
			unusual = workHourSensor.getUnusual();
			if (unusual == 1) {// 异常报警
				addAlarmById(alarm, id);
			}
		}
	}

	/**
	 * As with work-hour sensors, only unusual == 1 matters, and the code comes entirely from
	 * addAlarmById.
	 */
	private static void addOilExpendAlarms(Set<String> alarm, List<OilExpend> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		int id = 0;
		int unusual = 0;
		int m = list.size();
		for (int i = 0; i < m; i++) {
			OilExpend oilExpend = list.get(i);
			id = oilExpend.getId();
			unusual = oilExpend.getUnusual();
			if (unusual == 1) {// 异常报警
				addAlarmById(alarm, id);
			}
		}
	}

	/**
	 * Maps a sensor id to its single fault code. Ids with no case fall to the default and add
	 * nothing, without logging or throwing. Ids 145 and 146 map to six-digit codes, which differ
	 * from the five-digit per-channel codes built in addCirIoCheckAlarms.
	 */
	private static void addAlarmById(Set<String> alarm, int id) {
		switch (id) {
		case 33:// 温度1
			alarm.add("6513");
			break;
		case 34:
			alarm.add("6523");
			break;
		case 35:
			alarm.add("6533");
			break;
		case 36:
			alarm.add("6543");
			break;
		case 37:// 温度5
			alarm.add("6553");
			break;
		case 38:// 温湿度1
			alarm.add("6613");
			break;
		case 39:
			alarm.add("6623");
			break;
		case 40:// 温湿度3
			alarm.add("6633");
			break;
		case 41:
			alarm.add("6643");
			break;
		case 42:
			alarm.add("6653");
			break;
		case 65:// 油量1
			alarm.add("6813");
			break;
		case 66:// 油量2
			alarm.add("6823");
			break;
		case 67:
			alarm.add("6833");
			break;
		case 68:
			alarm.add("6843");
			break;
		case 69:
			alarm.add("14511");
			break;
		case 70:
			alarm.add("14521");
			break;
		case 71:// 液位-1 71
			alarm.add("18179");
			break;
		case 72:
			alarm.add("18435");
			break;
		case 73:
			alarm.add("18691");
			break;
		case 74:
			alarm.add("18947");
			break;
		case 75:// 液位-5
			alarm.add("19203");
			break;
		case 76:// 液位-6
			alarm.add("19459");
			break;
		case 77:// 液位-7
			alarm.add("19715");
			break;
		case 78:// 液位-8
			alarm.add("19971");
			break;
		case 81:// 载重
			alarm.add("12411");
			break;
		case 83:// 重车上限
			alarm.add("14411");
			break;
		case 102:// 定值加气-3
			alarm.add("14311");
			break;
		case 112:// 开关门 开
			alarm.add("7011");
			break;
		case 113:// 关门
			alarm.add("7021");
			break;
		case 128:// 急加速
			alarm.add("13213");
			break;
		case 129:// 急减速
			alarm.add("13214");
			break;
		case 144:// 标准外器件-4
			alarm.add("14004");
			break;
		case 145:// 标准外器件-5 抽水01
			alarm.add("141000");
			break;
		case 146:// 抽水02
			alarm.add("142000");
			break;

		default:
			break;
		}
	}
}
