/*
 * Decodes the body of a 0x0200 position report held in a Netty ByteBuf into labelled field
 * entries, all during construction, and getBody hands back the inherited pojoList that those
 * entries fill. The constructor reads a 28-byte fixed header, then walks the additional items,
 * each made of an id byte, a length byte and a value. Items carrying sensor groups go to
 * setSensorInfo, which dispatches on a per-sensor id to one reader per sensor family. Every other
 * item goes to setGpsAttachInfoValue. The readers share the buffer's reader index, so one that
 * consumes more or fewer bytes than its part shifts every later field, while the constructor keeps
 * its own running position from the declared lengths.
 */
package com.zw.controller.decoder.T808;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.domain.msg.t808.body.WiFiMsg;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 0x0200 位置上报
 * 
 */
public class DeT808_0200Gps extends DeCodeBodyAbstract {

	/**
	 * startIndex starts as the absolute reader index after the header, so bodySize is compared
	 * against buffer positions: the item loop ends once the declared lengths add up to bodySize.
	 * deviceType only selects how 0xF3 to 0xF8 items are treated.
	 */
	public DeT808_0200Gps(ByteBuf byteBuf, Integer bodySize,Integer deviceType) {
		try {
			// Fixed header, 4+4+4+4+2+2+2+6 = 28 bytes, read in this order before any additional
			// item.
			analysisBinary(byteBuf, "报警信息", 4, 1);
			analysisBinary(byteBuf, "状态信息", 4, 1);
			analysis(byteBuf, "定位纬度", 4, 1);
			analysis(byteBuf, "定位经度", 4, 1);
			analysis(byteBuf, "高程", 2, 1);
			analysis(byteBuf, "速度", 2, 1);
			analysis(byteBuf, "方向", 2, 1);
			analysis(byteBuf, "定位时间", 6, 2);
			// Position is advanced from each item's declared length plus 2, not re-read from the
			// buffer, so a reader that consumes a different byte count does not change when the
			// loop stops.
			Integer startIndex = byteBuf.readerIndex();
			// History of item ids already seen, each appended as "#" plus uppercase hex without
			// padding, e.g. 0xF3 then 0x01 gives "#F3#1"; the device type 1 branch checks its
			// tail.
			StringBuilder attachinfoId=new StringBuilder();
			// More than 3 readable bytes are required to start an item, leaving room for the id
			// byte, the length byte and some value.
			while (startIndex < bodySize && byteBuf.readableBytes() > 3) {
				boolean isF3 = false;
				Integer gpsAttachInfoID = TimeUtil.readUnsignedByte(byteBuf);
				successAnalysis("附加协议:" + getByteHex(gpsAttachInfoID), String.valueOf(gpsAttachInfoID), getByteHex(gpsAttachInfoID), 1);
				Integer gpsAttachInfoLen = TimeUtil.readUnsignedByte(byteBuf);

				// For device type 1, 0xF3 always starts a sensor block, and 0xF4 to 0xF8 count as
				// one only when they directly follow their predecessor. For example F3, F4, F5 are
				// all sensor blocks, but in F3, F4, F6 the F6 is not, because the history ends in
				// "#F4".
				if("1".equals(deviceType.toString())) {
					boolean f3Flag = gpsAttachInfoID == 0xF3;
					boolean f4Flag = gpsAttachInfoID == 0xF4 && attachinfoId.toString().endsWith("#F3");
					boolean f5Flag = gpsAttachInfoID == 0xF5 && attachinfoId.toString().endsWith("#F4");
					boolean f6Flag = gpsAttachInfoID == 0xF6 && attachinfoId.toString().endsWith("#F5");
					boolean f7Flag = gpsAttachInfoID == 0xF7 && attachinfoId.toString().endsWith("#F6");
					boolean f8Flag = gpsAttachInfoID == 0xF8 && attachinfoId.toString().endsWith("#F7");
					if(f3Flag || f4Flag || f5Flag || f6Flag || f7Flag || f8Flag) {
						successAnalysis("附加协议:" + getByteHex(gpsAttachInfoID) + "长度", String.valueOf(gpsAttachInfoID), getByteHex(gpsAttachInfoLen), 1);
						// A matching id with a length under 4 leaves isF3 false, so the item is
						// handled as an ordinary item below and its bytes are dumped as unparsed
						// content.
						boolean f3LengthFlag = gpsAttachInfoLen>= 4;
						if(f3LengthFlag) {
							// The running position moves by the declared length plus 2, whatever
							// setSensorInfo actually reads. Passing -1 makes setSensorInfo read
							// the sensor count from the first value byte.
							startIndex += ( gpsAttachInfoLen + 2);
							setSensorInfo(byteBuf,-1);
							isF3 = true;
						}
					}
				}else if (gpsAttachInfoID == 0xF3) {
						// For other device types the length byte itself is the sensor count, and
						// the position advances by the bytes reported by the sensor readers plus
						// 2. For example, two 0x21 sensors declaring length 12 each return 14+14 =
						// 28, so startIndex grows by 30.
						startIndex += (setSensorInfo(byteBuf,gpsAttachInfoLen) + 2);
						isF3 = true;
				}
				if (!isF3) {
					// Advance first, using the declared length, so the loop's end check stays tied
					// to the declared item size even when the length is clamped below.
					startIndex += (gpsAttachInfoLen + 2);
					// A declared length past the end of the buffer is recorded as a failure and
					// clamped to what remains. Cases that read a fixed width ignore the clamped
					// value.
					if(gpsAttachInfoLen > byteBuf.readableBytes()) {
						resultFail("消息长度不足，已剩下的消息数据解析数据;应解析长度:" + gpsAttachInfoLen + "(" + getByteHex(gpsAttachInfoLen) +");剩余可解析长度:" + byteBuf.readableBytes() + "(" + getByteHex(byteBuf.readableBytes()) + "))");
						gpsAttachInfoLen = byteBuf.readableBytes();
					}
					setGpsAttachInfoValue(byteBuf, gpsAttachInfoID, gpsAttachInfoLen);
				}
				// The id is appended after handling, so the chain check for the next item sees
				// this one as the last entry.
				attachinfoId.append("#").append(Integer.toHexString(gpsAttachInfoID).toUpperCase());
			}
		} catch (Exception e) {
			// Any exception, such as a read past the end of the buffer, stops decoding at that
			// point; the remaining items are not visited.
			resultFail("协议解析失败，请检查指令是否完整！");
		}
	}


	/**
	 * F3传感器解析
	 * @param in
	 * @param providerSensorSum
	 * @return
	 */
	private Integer setSensorInfo(ByteBuf in,int providerSensorSum) {
		// A negative providerSensorSum means the count byte is read from the stream; otherwise the
		// given value is the count and nothing is read for it. The result is the sum of len+2
		// returned for each sensor, i.e. the bytes each sensor declares for its id, length and
		// payload.
		int u8;
		if(providerSensorSum<0){
			u8 = TimeUtil.readUnsignedByte(in);
		}else{
			u8 = providerSensorSum;
		}
		successAnalysis("F3传感器数量", String.valueOf(u8), getByteHex(u8), 1);
		int sensorDataLen = 0;
		for (int i = 0;i<u8;i++) {
			// The sensor id byte is consumed here, so each reader below starts at its length byte,
			// and its len+2 covers this id byte too.
			Integer id = TimeUtil.readUnsignedByte(in);
			switch (id) {
				case 0x08:
					sensorDataLen += setLbsData(0x08, in); 
					break;
				case 0x09:
					sensorDataLen += setWifiData(0x09, in); 
					break;
				case 0x1A:
					sensorDataLen += setSimCradInfo(0x1A, in); 
					break;
				case 0x21:
				case 0x22:
				case 0x23:
				case 0x24:
				case 0x25:
					sensorDataLen += setTemperatureSensorData(id, in); 
					break;
				case 0x26:
				case 0x27:
				case 0x28:
				case 0x29:
					sensorDataLen += setTemphumiditySensorData(id, in); 
					break;
				case 0x41:
				case 0x42:
				case 0x43:
				case 0x44:
					sensorDataLen += setOilMass(id, in); 
					break;
				case 0x45:
				case 0x46:
					sensorDataLen += setOilExpend(id, in); 
					break;
				case 0x47:
				case 0x48:
				case 0x49:
				case 0x4A:
				case 0x4B:
				case 0x4C:
				case 0x4D:
				case 0x4E:
					sensorDataLen += setLiquidMass(id, in); 
					break;
				case 0x4F:
					sensorDataLen += setElectricityCheck(id, in); 
					break;
				case 0x51:
					sensorDataLen += setPositiveNegative(id, in);
					break;
				case 0x53:
					sensorDataLen += setMileageSensorData(id, in);
					break;
				case 0x70:
				case 0x71:
					sensorDataLen += setLoadInfoParam(id, in);
					break;
				case 0x80:
				case 0x81:
					sensorDataLen += setWorkHourSettingParam(id, in);
					break;
				case 0x90:
					sensorDataLen += setIOSignalData(id, in);
					break;
				case 0x91:
				case 0x92:
					sensorDataLen += setCirIoCheck(id, in);
					break;
				default:
					// Unknown sensor ids are skipped by their own length byte, so later sensors
					// stay aligned; a zero length reads nothing more and still counts 2 bytes.
					int len = TimeUtil.readUnsignedByte(in);
					successNoAnalysis("未解析协议长度", String.valueOf(len), getByteHex(len), 1);
					if (len > 0) {
						byte[] bts = new byte[len];
						in.readBytes(bts); 
						successNoAnalysis("未解析协议内容", TimeUtil.getHexBytes(bts),TimeUtil.getHexBytes(bts), len);
						bts = null;
					}
					sensorDataLen += (len + 2);
					break;
			}
		}
		
		return sensorDataLen;
	}

	/**
	 * LBS定位
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setLbsData(int id,ByteBuf in) {
		successAnalysis("LBS定位", String.valueOf(id), getByteHex(id), 1);
		int len	= TimeUtil.readUnsignedByte(in);
		successAnalysis("LBS长度", String.valueOf(len), getByteHex(len), 1);
		int version = TimeUtil.readUnsignedByte(in);
		successAnalysis("LBS版本号", String.valueOf(version), getByteHex(version), 1);
		int trequency = TimeUtil.readUnsignedInt(in).intValue();
		successAnalysis("LBS上报频率", String.valueOf(trequency), getIntHex(trequency), 4);
		int pattern = TimeUtil.readUnsignedByte(in);
		// Mode 1 is labelled LBS and 2 GPS; any other value is labelled WIFI.
		successAnalysis("LBS定位模式", pattern, 1,  pattern == 1 ? "LBS 定位" : pattern == 2 ? "GPS 定位" : "WIFI 定位");
		int timeCount = TimeUtil.readUnsignedByte(in);
		// Only one 3-byte start time follows, whatever timeCount says.
		successAnalysis("LBS定点时间个数", String.valueOf(timeCount), getByteHex(timeCount), 1);		
		String startTime = TimeUtil.readHexString(in, 3);
		successAnalysis("LBS定点时间/上报起始时间", String.valueOf(startTime), startTime,3 );
		analysisBinary(in, "LBS定位状态", 1, 1);
		Integer count = TimeUtil.readUnsignedByte(in);
		successAnalysis("LBS定位组数", String.valueOf(count), getByteHex(count), 1);
		// With zero groups the reader stops after the 12 fixed bytes.
		if (count == 0) {
			return len + 2;
		}
		for (int i = 0; i < count; i++) {
			analysis(in, "移动国家码", 2, 1);
			analysis(in, "移动基站定位", 2, 1);
			analysis(in, "位置区号码", 2, 1);
			analysis(in, "小区号", 2, 1);
			analysis(in, "信道的绝对无线频道编号", 2, 1);
			analysis(in, "基站识别码", 2, 1);
			analysis(in, "接收信号等级", 1, 1);
			analysis(in, "C1值", 2, 1);
			analysis(in, "C2值", 2, 1);
			analysis(in, "访问一个CCH信道时的最大发射功率等级", 1, 1);
			analysis(in, "允许访问系统的最小接收信号等级", 1, 1);
			analysis(in, "TCH信道的绝对无线频道编号", 2, 1);
			analysis(in, "时间提前量", 1, 1);
			analysis(in, "接收质量(sub)", 1, 1);
			analysis(in, "接收质量(full)", 1, 1);
		}
		return len + 2;
	}

	/**
	 * WIFI定位
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setWifiData(int id,ByteBuf in) {
		successAnalysis("WIFI定位", String.valueOf(id), getByteHex(id), 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("WIFI定位长度", String.valueOf(len), getByteHex(len), 1);
		analysis(in, "WIFI定位参数版本号", 1, 1);
		analysis(in, "WIFI定位终端版本", 8, 4);
		analysis(in, "WIFI定位电量", 1, 1);
		analysis(in, "WIFI定位-CSQ", 1, 1);
		Integer count = TimeUtil.readUnsignedByte(in);
		successAnalysis("WIFI定位-定位信息组数", String.valueOf(count), getByteHex(count), 1);
		if (count == 0) {
			return len + 2;
		}
		List<WiFiMsg> list = new ArrayList<WiFiMsg>();
		int dbm = 0;
		WiFiMsg wifi = null;
		for (int i = 0; i < count; i++) {
			wifi = new WiFiMsg();
			// slice reads the MAC without moving the reader index, so the analysis call on the
			// next line consumes the same 6 bytes.
			wifi.setMac(TimeUtil.readHexString(in.slice(in.readerIndex(), 6), 6));
			analysis(in, "WIFI定位-MAC", 6, 2);
			analysis(in, "WIFI定位-信号强度", 1, 1);

		}
		return len + 2;
	}

	
	/**
	 * 里程传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setMileageSensorData(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("里程传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis(new StringBuilder("里程传感器:").append(hexId).append("长度").toString(),String.valueOf(len), getByteHex(len),1);
		if (len == 1) {
			analysis(in, new StringBuilder("里程传感器:").append(hexId).append("异常").toString(), 1,1);
			return len + 2;
		}
		analysis(in, new StringBuilder("里程传感器:").append(hexId).append("里程数据").toString(), 4,1);
		analysis(in, new StringBuilder("里程传感器:").append(hexId).append("车速").toString(), 4, 1);
		return len + 2;
	}
	
	/**
	 * 载重传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setLoadInfoParam(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("载重传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("载重传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len),1);
		if (len == 1) {
			analysis(in, "载重传感器:" + hexId + "异常",1, 1);
			return len + 2;
		}
		analysisBinary(in, "载重传感器:" + hexId + "重要数据标识",2, 1);
		analysis(in, "载重传感器:" + hexId + "重量单位",1, 1);
		analysis(in, "载重传感器:" + hexId + "载重状态",1, 1);
		analysis(in, "载重传感器:" + hexId + "保留",2, 1);
		analysis(in, "载重传感器:" + hexId + "装载次数",2, 1);
		analysis(in, "载重传感器:" + hexId + "保留",2, 1);
		analysis(in, "载重传感器:" + hexId + "载荷重量",2, 1);
		analysis(in, "载重传感器:" + hexId + "装载/卸载重量",2, 1);
		analysis(in, "载重传感器:" + hexId + "载重相对值",2, 1);
		analysis(in, "载重传感器:" + hexId + "保留",2, 1);
		analysis(in, "载重传感器:" + hexId + "原始 AD 值",2, 1);
		analysis(in, "载重传感器:" + hexId + "保留",2, 1);
		analysis(in, "载重传感器:" + hexId + "浮动零点",2, 1);
		return len + 2;
	}
	
	/**
	 * 工时设置
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setWorkHourSettingParam(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("工时传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("工时传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len),
				1);
		if (len == 1) {
			analysis(in, "工时传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "工时传感器:" + hexId + "工时检测方式", 2, 1);
		int position = TimeUtil.readUnsignedShort(in);
		successAnalysis("工时传感器:" + hexId + "状态", position, 1, position == 0 ? "熄火"
				: position == 1 ? "发动" : "其他");
		analysis(in, "工时传感器:" + hexId + "当前状态持续时长", 4, 1);
		analysis(in, "工时传感器:" + hexId + "波动值", 2, 1);
		analysis(in, "工时传感器:" + hexId + "检测数据", 2, 1);
		return len + 2;
	}
	
	/**
	 * 外接I/O设备
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setCirIoCheck(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("外接I/O传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("外接I/O传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len),
				1);
		if (len == 1) {
			analysis(in, "外接I/O传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "外接I/O传感器:" + hexId + "重要数据标识", 1, 1);
		analysis(in, "外接I/O传感器:" + hexId + "IO 总数", 1, 1);
		int abnormal = TimeUtil.readUnsignedByte(in);
		successAnalysis("外接I/O传感器:" + hexId + "是否有 I/O 正常、异常标识",
				String.valueOf(abnormal), getByteHex(abnormal), 1);
		int ioBitCount = TimeUtil.readUnsignedByte(in);
		successAnalysis("外接I/O传感器:" + hexId + "字节组数", String.valueOf(ioBitCount),
				getByteHex(ioBitCount), 1);
		for (int i = 0; i < ioBitCount; i++) {
			analysis(in, "外接I/O传感器:" + hexId + "状态", 4, 1);
		}
		// Only the exact value 1 enables the second block; any other flag value skips it.
		if (abnormal == 1) {
			for (int i = 0; i < ioBitCount; i++) {
				analysis(in, "外接I/O传感器:" + hexId + "正常、异常标识", 4, 1);
			}
		}
		return len + 2;
	}
	
	/**
	 * I/O传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setIOSignalData(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("I/O传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("I/O传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len),
				1);
		if (len == 1) {
			analysis(in, "I/O传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "I/O传感器:" + hexId + "IO0", 1, 1);
		analysis(in, "I/O传感器:" + hexId + "IO1", 1, 1);
		analysis(in, "I/O传感器:" + hexId + "IO2", 1, 1);
		analysis(in, "I/O传感器:" + hexId + "IO3", 1, 1);
		return len + 2;
	}
	
	/**
	 * 湿度传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setTemphumiditySensorData(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("湿度传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("湿度传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "湿度传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "湿度传感器:" + hexId + "重要数据标识", 1, 1);
		analysis(in, "湿度传感器:" + hexId + "保留项", 1, 1);
		analysis(in, "湿度传感器:" + hexId + "湿度值", 2, 1);
		analysis(in, "湿度传感器:" + hexId + "超出阈值持续时间", 4, 1);
		String high = "0001";
		String temp = TimeUtil.readBcdString(in, 2);
		if (high.equals(temp)) {
			successAnalysis("湿度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "上限报警");
		}else{
			successAnalysis("湿度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "正常");
		}
		String low = "0001";
		temp = TimeUtil.readBcdString(in, 2);
		if (low.equals(temp)) {
			successAnalysis("湿度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "下限报警");
		}else{
			successAnalysis("湿度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "正常");
		}
		return len + 2;
	}
	
	/**
	 * 温度传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setTemperatureSensorData(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("湿温度传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("温度传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "温度传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "温度传感器:" + hexId + "重要数据标识", 1, 1);
		analysis(in, "温度传感器:" + hexId + "保留项", 1, 1);
		analysis(in, "温度传感器:" + hexId + "温度值", 2, 1);
		analysis(in, "温度传感器:" + hexId + "状态持续时间", 4, 1);
		String high = "0001";
		String temp = TimeUtil.readBcdString(in, 2);
		if (high.equals(temp)) {
			successAnalysis("温度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "上限报警");
		}else{
			successAnalysis("温度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "正常");
		}
		String low = "0001";
		temp = TimeUtil.readBcdString(in, 2);
		if (low.equals(temp)) {
			successAnalysis("温度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "下限报警");
		}else{
			successAnalysis("温度传感器:" + hexId + "报警", String.valueOf(temp), getBcdHex(temp, 2), 2, "正常");
		}
		return len + 2;
	}
	
	/**
	 * 油耗传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setOilExpend(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("油耗传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("油耗传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "油耗传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "油耗传感器:" + hexId + "累计油耗", 4, 1);
		analysis(in, "油耗传感器:" + hexId + "油箱温度", 4, 1);
		analysis(in, "油耗传感器:" + hexId + "瞬时油耗", 4, 1);
		analysis(in, "油耗传感器:" + hexId + "累计时间", 4, 1);
		return len + 2;
	}
	
	/**
	 * 电量检测传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setElectricityCheck(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("电量检测传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("电量检测传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "电量检测传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "电量检测传感器:" + hexId + "设备电量", 2, 1);
		analysis(in, "电量检测传感器:" + hexId + "行车电量", 2, 1);
		analysis(in, "电量检测传感器:" + hexId + "冷藏电量", 2, 1);
		analysis(in, "电量检测传感器:" + hexId + "保留项1", 2, 1);
		analysis(in, "电量检测传感器:" + hexId + "保留项2", 2, 1);
		analysis(in, "电量检测传感器:" + hexId + "报警标识", 2, 1);
		return len + 2;
	}
	
	/**
	 * 液位体传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setLiquidMass(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("液位传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("液位传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "液位传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "液位传感器:" + hexId + "重要数据标识", 1, 1);
		analysis(in, "液位传感器:" + hexId + "液位高度AD值", 3, 1);
		analysis(in, "液位传感器:" + hexId + "燃油温度", 4, 1);
		analysis(in, "液位传感器:" + hexId + "环境温度", 4, 1);
		analysis(in, "液位传感器:" + hexId + "加油量", 4, 1);
		analysis(in, "液位传感器:" + hexId + "漏油量", 4, 1);
		analysis(in, "液位传感器:" + hexId + "油箱油量", 4, 1);
		analysis(in, "液位传感器:" + hexId + "液位百分比/压力值", 4, 1);
		analysis(in, "液位传感器:" + hexId + "液位高度", 4, 1);
		return len + 2;
	}
	
	/**
	 * 油位传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setOilMass(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("油位传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("油位传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "油位传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "油位传感器:" + hexId + "重要数据标识", 1, 1);
		analysis(in, "油位传感器:" + hexId + "液位高度AD值", 3, 1);
		analysis(in, "油位传感器:" + hexId + "燃油温度", 4, 1);
		analysis(in, "油位传感器:" + hexId + "环境温度", 4, 1);
		analysis(in, "油位传感器:" + hexId + "加油量", 4, 1);
		analysis(in, "油位传感器:" + hexId + "漏油量", 4, 1);
		analysis(in, "油位传感器:" + hexId + "油箱油量", 4, 1);
		analysis(in, "油位传感器:" + hexId + "液位百分比/压力值", 4, 1);
		analysis(in, "油位传感器:" + hexId + "液位高度", 4, 1);
		return len + 2;
	}
	
	/**
	 * 正反转传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setPositiveNegative(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("正反转传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("正反转传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "正反转传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "正反转传感器:" + hexId + "重要数据标识", 1, 1);
		analysis(in, "正反转传感器:" + hexId + "保留项1", 1, 1);
		analysis(in, "正反转传感器:" + hexId + "旋转状态", 2, 1);
		analysis(in, "正反转传感器:" + hexId + "旋转方向", 4, 1);
		analysis(in, "正反转传感器:" + hexId + "旋转速度", 4, 1);
		analysis(in, "正反转传感器:" + hexId + "累计运行时间", 4, 1);
		analysis(in, "正反转传感器:" + hexId + "累计脉冲数量", 4, 1);
		analysis(in, "正反转传感器:" + hexId + "旋转方向持续时间", 4, 1);
		return len + 2;
	}

	/**
	 * SIM卡传感器
	 * @param id
	 * @param in
	 * @return
	 */
	private Integer setSimCradInfo(int id, ByteBuf in) {
		String hexId = getByteHex(id);
		successAnalysis("SIM卡传感器:" + hexId, String.valueOf(id), hexId, 1);
		int len = TimeUtil.readUnsignedByte(in);
		successAnalysis("SIM卡传感器:" + hexId + "长度", String.valueOf(len), getByteHex(len), 1);
		if (len == 1) {
			analysis(in, "SIM卡传感器:" + hexId + "异常", 1, 1);
			return len + 2;
		}
		analysis(in, "SIM卡传感器:" + hexId + "当日流量", 4, 1);
		analysis(in, "SIM卡传感器:" + hexId + "当月流量", 4, 1);
		analysis(in, "SIM卡传感器:" + hexId + "流量状态", 4, 1);
		analysis(in, "SIM卡传感器:" + hexId + "ICC-ID", 20, 4);
		analysis(in, "SIM卡传感器:" + hexId + "IMSI", 15, 4);
		analysis(in, "SIM卡传感器:" + hexId + "IMEI", 15, 4);
		analysis(in, "SIM卡传感器:" + hexId + "修正系数", 2, 1);
		analysis(in, "SIM卡传感器:" + hexId + "预警系数", 2, 1);
		analysis(in, "SIM卡传感器:" + hexId + "月流量阈值", 4, 1);
		analysis(in, "SIM卡传感器:" + hexId + "日流量阈值", 4, 1);
		analysis(in, "SIM卡传感器:" + hexId + "小时流量阈值", 2, 1);
		return len + 2;
	}

	
	
	/**
	 * 附加协议
	 * @param gpsAttachInfoID 附加协议id
	 * @param gpsAttachInfoLen 附加协议len
	 */
	private void setGpsAttachInfoValue(ByteBuf in, int gpsAttachInfoID, int gpsAttachInfoLen) {
		// A zero-length item has no value bytes, so only its length is shown.
		if (gpsAttachInfoLen == 0) {
			successAnalysis("附加ID长度", String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			return;
		}
		switch (gpsAttachInfoID) {
		case 0x01:
			successAnalysis("附加里程-长度", String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			// Always 4 bytes, whatever the declared length.
			analysis(in, "附加里程-数据值", 4, 1);
			break;
		case 0x02:
			successAnalysis("附加油量-长度", String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加油量-数据值", gpsAttachInfoLen, 1);
			break;
		case 0x03:
			successAnalysis("附加行驶记录仪速度-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加行驶记录仪速度-数据值",
					gpsAttachInfoLen, 1);
			break;
		case 0x04:
			successAnalysis("附加需要人工确认报警事件的 ID-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加需要人工确认报警事件的 ID-数据值",
					gpsAttachInfoLen, 1);
			break;
		case 0x11:
			successAnalysis("附加超速报警附加信息-长度", String.valueOf(gpsAttachInfoLen),getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加超速报警附加信息-类型", 1, 1);
			// The 4-byte area or road ID is present only when the length is exactly 5; otherwise
			// only the type byte is read.
			if (gpsAttachInfoLen == 5) {
				analysis(in, "附加超速报警附加信息-区域或路段 ID", 4,1);
			}
			break;
		case 0x12:
			successAnalysis("进出区域/路线报警附加信息-长度", String.valueOf(gpsAttachInfoLen),getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "进出区域/路线报警附加信息-类型", 1, 1);
			// Fixed 1+4+1 = 6 bytes are read.
			analysis(in, "进出区域/路线报警附加信息-区域或线路ID", 4,1);
			analysis(in, "进出区域/路线报警附加信息-方向", 1,1);
			break;
		case 0x13:
			successAnalysis("路段行驶时间不足/过长报警附加信息-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			// Fixed 4+2+1 = 7 bytes are read.
			analysis(in, "路段行驶时间不足/过长报警附加信息-路段 ID", 4,1);
			analysis(in, "路段行驶时间不足/过长报警附加信息-路段行驶时间", 2, 1);
			analysis(in, "路段行驶时间不足/过长报警附加信息-结果", 1,1);
			break;
		case 0x14:
			successAnalysis("附加1078-视频相关特殊报警-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加1078-视频相关特殊报警-数据值", gpsAttachInfoLen, 1);
			break;
		case 0x15:
			successAnalysis("附加1078-视视频信号丢失报警状态-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加1078-视频信号丢失报警状态-数据值",
					gpsAttachInfoLen, 1);
			break;
		case 0x16:
			successAnalysis("附加1078-视频信号遮挡报警状态-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加1078-视频信号遮挡报警状态-数据值",
					gpsAttachInfoLen, 1);
			break;
		case 0x17:
			successAnalysis("附加1078-存储器故障报警状态-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加1078-存储器故障报警状态-数据值",
					gpsAttachInfoLen, 1);
			break;
		case 0x18:
			successAnalysis("附加1078-异常驾驶行为报警-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "附加1078-异常驾驶行为报警-类型", 2, 1);
			// The level byte is read only when the length is exactly 3.
			if (gpsAttachInfoLen == 3) {
				analysis(in, "附加1078-异常驾驶行为报警-等级", 1, 1);
			}
			break;
		case 0x25:
			successAnalysis("扩展车辆信号状态位-长度",
					String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "扩展车辆信号状态位",
					gpsAttachInfoLen, 1);
			break;
		case 0x2A:
			successAnalysis("IO 状态位-长度", String.valueOf(gpsAttachInfoLen),
					getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "IO 状态位", gpsAttachInfoLen, 1);
			break;
		case 0x2B:
			successAnalysis("模拟量-长度", String.valueOf(gpsAttachInfoLen),
					getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "模拟量", gpsAttachInfoLen, 1);
			break;
		case 0x30:
			successAnalysis("无线通信网络信号强度-长度", String.valueOf(gpsAttachInfoLen),
					getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "无线通信网络信号强度", gpsAttachInfoLen, 1);
			break;
		case 0x31:
			successAnalysis("GNSS 定位卫星数-长度",String.valueOf(gpsAttachInfoLen),
					getByteHex(gpsAttachInfoLen), 1);
			analysis(in, "GNSS 定位卫星数", gpsAttachInfoLen, 1);
			break;
		case 0xB0:
			successAnalysis("自定义-长度", String.valueOf(gpsAttachInfoLen),
					getByteHex(gpsAttachInfoLen), 1);
			// Fixed 1+4 = 5 bytes are read.
			analysis(in, "自定义-油量类型", 1, 1);
			analysis(in, "自定义-油量值", 4, 1);
			break;
		case 0xE1:
			successAnalysis("高级驾驶辅助-长度", String.valueOf(gpsAttachInfoLen),
					getByteHex(gpsAttachInfoLen), 1);
			// Only lengths above 13 are decoded field by field: 13 header bytes, then the media
			// list. Shorter items are skipped as raw bytes.
			if (gpsAttachInfoLen > 13) {
				analysis(in, "高级驾驶辅助-报警编号", 4, 1);
				analysisBinary(in, "高级驾驶辅助-报警事件", 4, 1);
				analysis(in, "高级驾驶辅助-报警等级", 1, 1);
				analysis(in, "高级驾驶辅助-前车车速", 1, 1);
				analysis(in, "高级驾驶辅助-前车距离", 1, 1);
				analysis(in, "高级驾驶辅助-道路标识识别类型", 1, 1);
				analysis(in, "高级驾驶辅助-道路标识识别数据", 1, 1);
				getMediaInfos(in, "高级驾驶辅助");
			} else {
				byte[] bts = new byte[gpsAttachInfoLen];
				in.readBytes(bts); 
				successNoAnalysis("E2数据-丢弃数据", TimeUtil.getHexBytes(bts),TimeUtil.getHexBytes(bts), gpsAttachInfoLen-1);
				bts = null;
			}
			break;
		case 0xE2:
			successAnalysis("驾驶员状态监测-长度", String.valueOf(gpsAttachInfoLen),
					getByteHex(gpsAttachInfoLen), 1);
			// Lengths of 10 or more hold 4+4+1+1 = 10 header bytes followed by the media list;
			// shorter items are dumped as raw bytes.
			if (gpsAttachInfoLen > 9) {
				analysis(in, "驾驶员状态监测-报警编号", 4, 1);
				analysisBinary(in, "驾驶员状态监测-报警事件", 4, 1);
				analysis(in, "驾驶员状态监测-报警等级", 1, 1);
				analysis(in, "驾驶员状态监测-疲劳程度", 1, 1);
				getMediaInfos(in, "驾驶员状态监测");
			} else {
				byte[] bts = new byte[gpsAttachInfoLen];
				in.readBytes(bts); 
				successNoAnalysis("E2数据-丢弃数据", TimeUtil.getHexBytes(bts),TimeUtil.getHexBytes(bts), gpsAttachInfoLen-1);
				bts = null;
			}
			break;
		case 0xEF:
			// The first value byte must be 0xE6; with any other value the remaining len-1 bytes
			// are dumped and the item ends.
			successAnalysis("EF数据附加长度", gpsAttachInfoLen, 1);
			int e1Sign = TimeUtil.readUnsignedByte(in);
			successAnalysis("EF数据附加扩展标识", e1Sign, 1, e1Sign == 0xE6 ? "正常数据": "非法数据");
			if(e1Sign != 0xE6) {
				byte[] bts = new byte[gpsAttachInfoLen - 1];
				in.readBytes(bts); 
				successNoAnalysis("EF数据-丢弃数据",TimeUtil.getHexBytes(bts), TimeUtil.getHexBytes(bts), gpsAttachInfoLen - 1);
				bts = null;
				break;
			}
			Integer type0x0A = TimeUtil.readUnsignedByte(in);
			successAnalysis("EF数据附加ID", type0x0A, 1);
			// Sub-type 0x0A carries cell records. Its version byte holds the record count in the
			// low nibble, and the high nibble is shown masked but not shifted, so 0x21 shows
			// version 32 with 1 record. Each record is 20 bytes.
			if (type0x0A == 0x0A) {
				Integer e1Version = TimeUtil.readUnsignedByte(in);
				int lbsNum = (e1Version&0x0F);
				successAnalysis("基站数据附加扩展信息", e1Version, 1,"基站版本"+(e1Version&0xF0)+";基站数:"+lbsNum);
				for(int i = 0;i<lbsNum;i++){
					resultFail("第"+(i+1)+"条基站数据");
					analysis(in, "MCC", 2, 1);
					analysis(in, "MNC", 2, 1);
					analysis(in, "LAC", 2, 1);
					analysis(in, "CellID", 2, 1);
					analysis(in, "BCCH", 2, 1);
					analysis(in, "基站识别号", 2,1);
					analysis(in, "接受信号等级", 2, 1);
					analysis(in, "C1", 1, 1);
					analysis(in, "C2", 1, 1);
					analysis(in, "最大发射功率", 1, 1);
					analysis(in, "最小接受信号等级", 1, 1);
					analysis(in, "预留", 2, 1);
				}
			}else{
				// 丢弃数据
				byte[] bts = new byte[gpsAttachInfoLen - 2];
				in.readBytes(bts); 
				successNoAnalysis("EF数据-丢弃数据",TimeUtil.getHexBytes(bts), TimeUtil.getHexBytes(bts), gpsAttachInfoLen - 2);
				bts = null;
			}
			break;
		case 0xFE:
			// Same 0xE6 marker rule as 0xEF: with any other value the rest of the item is dumped.
			successAnalysis("FE数据附加长度", gpsAttachInfoLen, 1);
			int e2Sign = TimeUtil.readUnsignedByte(in);
			successAnalysis("FE数据附加扩展标识", e2Sign, 1, e2Sign == 0xE6 ? "正常数据": "非法数据");
			if(e2Sign != 0xE6) {
				byte[] bts = new byte[gpsAttachInfoLen - 1];
				in.readBytes(bts); 
				successNoAnalysis("FE数据-丢弃数据",TimeUtil.getHexBytes(bts), TimeUtil.getHexBytes(bts), gpsAttachInfoLen - 1);
				bts = null;
				break;
			}
			// Sub-items (1 id byte, 2 length bytes) are read until this item's declared length is
			// used up or at most two bytes remain in the whole buffer.
			int feEnd = in.readerIndex() + gpsAttachInfoLen - 1;
			while (in.readerIndex() < feEnd && in.readableBytes() > 2) {
				Integer subItemId = TimeUtil.readUnsignedByte(in);
				successAnalysis("基站数据附加ID", subItemId, 1);
				Integer subItemLength = TimeUtil.readUnsignedShort(in);
				switch (subItemId) {
					// The sub-item length is only shown; the bytes read come from the WiFi count
					// in the low nibble of the version byte, 1 + 7 per entry.
					case 0x08: 
						Integer version = TimeUtil.readUnsignedByte(in);
						int wifiNum = (version&0x0F);
						successAnalysis("数据附加扩展信息", subItemLength, 1,"基站版本"+(version&0xF0)+";WIFI数:"+wifiNum);
						for(int i=0;i<wifiNum;i++){
							analysis(in, "WIFI-MAC",6,2);
							analysis(in, "WIFI-信号强度", 1, 1);
						}
						break;
					case 0x07:
						successAnalysis("版本信息信息长度",subItemLength, 2);
						analysis(in, "版本信息", subItemLength, 4);
						break;
					case 0x09:
						successAnalysis("数据条数-长度", subItemLength, 2, "用于统计设备一共上报了多少条数据");
						analysis(in, "数据条数-", subItemLength, 1);
						break;
					case 0x02:
						successAnalysis("电池电量长度", subItemLength, 2);
						analysis(in, "电池电量", subItemLength, 1);
						break;
					default:
						// Unknown sub-items are skipped by their 2-byte length, so the next
						// sub-item id stays aligned.
						byte[] bts = new byte[subItemLength];
						in.readBytes(bts); 
						successNoAnalysis("EF数据-丢弃数据",TimeUtil.getHexBytes(bts), TimeUtil.getHexBytes(bts), subItemLength);
						bts = null;
						break;
				}
			}
			
			break;
		default:
			// Unknown item ids are dumped as raw bytes of the declared, possibly clamped, length.
			successNoAnalysis("未解析协议长度", String.valueOf(gpsAttachInfoLen), getByteHex(gpsAttachInfoLen), 1);
			if (gpsAttachInfoLen > 0) {
				byte[] bts = new byte[gpsAttachInfoLen];
				in.readBytes(bts); 
				successNoAnalysis("未解析协议内容", TimeUtil.getHexBytes(bts), TimeUtil.getHexBytes(bts), gpsAttachInfoLen);
				bts = null;
			}
			break;
		}
	}

	/**
	 * Reads a 1-byte count, then 6+2+6+1+1+1 = 17 bytes per entry, e.g. 2 entries use 1+34 = 35
	 * bytes; text prefixes every label. A count below 1 reads only the count byte.
	 */
	private void getMediaInfos(ByteBuf in,String text) {
		int mediaCount = TimeUtil.readUnsignedByte(in);
		successAnalysis(text + "-报警标识多媒体列表总数", String.valueOf(mediaCount), getByteHex(mediaCount), 1);
		if(mediaCount < 1) return ;
		for(int i = 0;i< mediaCount;i++){
			// Each entry is preceded by a numbered label passed to resultFail, e.g. "第1条多媒体信息" for
			// the first.
			resultFail(text+"第" + (i+1)+"条多媒体信息");
			analysis(in, text+"-终端手机号", 6, 2);
			analysis(in, text+"-报警类型标识", 2, 1);
			analysis(in, text+"-时间", 6, 2);
			analysis(in, text+"-多媒体类型", 1, 1);
			analysis(in, text+"-序号", 1, 1);
			analysis(in, text+"-保留", 1, 1);
		}
	}

	/**
	 * Returns the inherited list that the constructor filled; all decoding happens in the
	 * constructor, so this only hands back its results.
	 */
	@Override
	public List<DecoderPojo> getBody() {
		return this.pojoList;
	}
	
}
