/*
 * Decodes the body of a 0x0104 terminal-parameter query reply from a Netty ByteBuf into a list of
 * labelled fields, and does all of the decoding during construction. The constructor reads the
 * reply serial number and a one-byte parameter count. For each parameter it then reads a four-byte
 * ID and a one-byte length and passes them to getValue. getValue sends IDs in the extended
 * 0xF0xx–0xF8xx ranges to per-sensor layout readers; if none of them consumed a byte, it falls
 * back to a fixed-width table of standard IDs or to the declared length. Because the buffer is
 * read strictly in sequence, each reader must consume exactly its field's bytes, or every later
 * parameter is misaligned.
 */
package com.zw.controller.decoder.T808;

import com.zw.controller.decoder.DeCodeBodyAbstract;
import com.zw.domain.DecoderPojo;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;

import java.util.List;

/**
 * 0x0104 查询终端参数应答
 */
public class DeT808_0104Param extends DeCodeBodyAbstract {
	
	/**
	 * Any exception from a read ends the loop, so parameters after the failing one are not decoded
	 * and one failure message is recorded instead.
	 */
	public DeT808_0104Param(ByteBuf in){
		try {
			 analysis(in, "应答流水号", 2, 1);
	        int paramSum = TimeUtil.readByte(in);
	        successAnalysis("应答参数个数", String.valueOf(paramSum), getByteHex(paramSum), 1);
	        Integer id=0;
	        Integer len=0;
             for(int i=0;i<paramSum;i++) {
    	   	     // For i = 1 this passes the heading 第2条参数信息, labelling the fields of the next
    	   	     // parameter before they are read.
    	   	     resultFail("第"+(i+1)+"条参数信息");
                 id = TimeUtil.readDword(in).intValue();
    	         len = TimeUtil.readByte(in);
    	         successAnalysis("参数编号", String.valueOf(id), getIntHex(id), 4);
    	         successAnalysis("数据长度", String.valueOf(len), getByteHex(len), 1);
                 // getValue must leave the reader index at the start of the next parameter's ID,
                 // because nothing here skips ahead using len.
                 getValue(id, len,in);
	        }
		}catch (Exception e) {
			resultFail("协议解析失败，请检查指令是否完整！");
		}
	}
	
	/**
	 * Reads six length-prefixed text fields in a fixed order, where each one-byte length gives the
	 * count of bytes that follow; lengths 3,2,1,1,4,0 consume 6 + 11 = 17 bytes. The declared
	 * parameter length is not consulted.
	 */
	private void getF8Sensor(ByteBuf in) {
		int strLen=TimeUtil.readByte(in);
		//公司名称长度
		successAnalysis("公司名称长度", String.valueOf(strLen), getByteHex(strLen), 1);
		analysis(in, "公司名称", strLen, 4);
		//产品代码长度
		strLen=TimeUtil.readByte(in);
		successAnalysis("产品代码长度", String.valueOf(strLen), getByteHex(strLen), 1);
		analysis(in, "产品代码", strLen, 4);
		//硬件版本号长度
		strLen=TimeUtil.readByte(in);
		successAnalysis("硬件版本号长度", String.valueOf(strLen), getByteHex(strLen), 1);
		analysis(in, "硬件版本号", strLen, 4);
		//软件版本号长度
		strLen=TimeUtil.readByte(in);
		successAnalysis("软件版本号长度", String.valueOf(strLen), getByteHex(strLen), 1);
		analysis(in, "软件版本号", strLen, 4);
		//设备ID长度
		strLen=TimeUtil.readByte(in);
		successAnalysis("设备ID长度", String.valueOf(strLen), getByteHex(strLen), 1);
		analysis(in, "设备ID", strLen, 4);
		//客户代码长度
		strLen=TimeUtil.readByte(in);
		successAnalysis("客户代码长度", String.valueOf(strLen), getByteHex(strLen), 1);
		analysis(in, "客户代码", strLen, 4);
		
	}
	/**
	 * Reads four two-byte fields, eight bytes in all, whatever the low byte of the ID is.
	 */
	private void getF5Sensor(ByteBuf in) {
		analysis(in, "外设地址", 2, 2);
		analysis(in, "波特率", 2, 2);
		analysis(in, "奇偶校验", 2, 2);
		analysis(in, "保留项", 2, 2);
		
	}
	
	
	/**
	 * sum is the parameter's declared length, used here as a repeat count; each pass reads a
	 * four-byte height and a four-byte quantity, so sum = 3 consumes 24 bytes. id is not used.
	 */
	private void getF6Sensor(ByteBuf in,Integer id,Integer sum) {
		for (int i = 0; i < sum; i++) {
			analysis(in, "液位高度模拟量", 4, 1);
			analysis(in, "液体量", 4, 1);
		}
	}
	
	
	private void getF0Sensor(ByteBuf in,Integer type) {
		//获取传感器ID
			Integer sensorID=type-0xF000;
			switch (sensorID) {
				//高级驾驶辅助系统参数
			case 0xE1:
				resultFail("高级驾驶辅助系统参数");
				analysis(in, "报警判断速度阈值", 1, 1);
				analysis(in, "报警提示音量", 1, 1);
				analysis(in, "灵敏度", 1, 1);
				analysis(in, "拍照分辨率", 1, 1);
				analysis(in, "视频录制分辨率", 1, 1);
				analysis(in, "事件使能", 2, 1);
				analysis(in, "一级预警使能", 2, 1);
				analysis(in, "二级预警使能", 2, 1);
				analysis(in, "一级预警语音使能提示", 2, 1);
				analysis(in, "二级预警语音使能提示", 2, 1);
				analysis(in, "事件语音使能提示", 2, 1);
				
				//前车碰撞预警 参数
				resultFail("高级驾驶辅助系统-前车碰撞预警-参数");
				analysis(in, "时间阈值", 1, 1);
				analysis(in, "分级速度阈值", 1, 1);
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//车道偏离预警 参数
				resultFail("高级驾驶辅助系统-车道偏离预警-参数");
				analysis(in, "分级速度阈值", 1, 1);
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//车距过近预警 参数
				resultFail("高级驾驶辅助系统-车距过近预警-参数");
				analysis(in, "距离阈值", 1, 1);
				analysis(in, "分级速度阈值", 1, 1);
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//行人碰撞预警 参数
				resultFail("高级驾驶辅助系统-行人碰撞预警-参数");
				analysis(in, "时间阈值", 1, 1);
				analysis(in, "分级速度阈值", 1, 1);
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//频繁变道预警 参数
				resultFail("高级驾驶辅助系统-频繁变道预警-参数");
				analysis(in, "判断时间段", 1, 1);
				analysis(in, "判断次数", 1, 1);
				analysis(in, "分级速度阈值", 1, 1);
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//道路标识超限报警 参数
				resultFail("高级驾驶辅助系统-道路标识超限报警-参数");
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//障碍物预警 参数
				resultFail("高级驾驶辅助系统-障碍物预警-参数");
				analysis(in, "时间阈值", 1, 1);
				analysis(in, "分级速度阈值", 1, 1);
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//急加/急减/急转弯报警 参数
				resultFail("高级驾驶辅助系统-急加/急减/急转弯报警-参数");
				analysis(in, "分级速度阈值", 1, 1);
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//主动拍照事件 参数
				resultFail("高级驾驶辅助系统-主动拍照事件-参数");
				analysis(in, "主动拍照策略", 1, 1);
				analysis(in, "主动定时拍照时间间隔", 1, 1);
				analysis(in, "主动定距拍照距离间隔", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				
				//道路标志识别事件 参数
				resultFail("高级驾驶辅助系统-道路标志识别事件-参数");
				analysis(in, "前后视频录制时间", 1, 1);
				analysis(in, "拍照片张数", 1, 1);
				analysis(in, "拍照间隔", 1, 1);
				analysis(in, "保留项", 2, 1);
				
				
				break;

				//驾驶员状态监测参数
				case 0xE2:
					// The 0xE2 layout shares the 17-byte header with 0xE1, followed by eight event
					// groups and three reserved bytes, 54 bytes in total.
					resultFail("驾驶员状态监测参数");
					analysis(in, "报警判断速度阈值", 1, 1);
					analysis(in, "报警提示音量", 1, 1);
					analysis(in, "灵敏度", 1, 1);
					analysis(in, "拍照分辨率", 1, 1);
					analysis(in, "视频录制分辨率", 1, 1);
					analysis(in, "事件使能", 2, 1);
					analysis(in, "一级预警使能", 2, 1);
					analysis(in, "二级预警使能", 2, 1);
					analysis(in, "一级预警语音使能提示", 2, 1);
					analysis(in, "二级预警语音使能提示", 2, 1);
					analysis(in, "事件语音使能提示", 2, 1);
					
					//接打电话报警 参数
					resultFail("驾驶员状态监测-接打电话报警-参数");
					analysis(in, "时间阈值", 1, 1);
					analysis(in, "分级速度阈值", 1, 1);
					analysis(in, "前后视频录制时间", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					
					//抽烟报警 参数
					resultFail("驾驶员状态监测-抽烟报警-参数");
					analysis(in, "时间阈值", 1, 1);
					analysis(in, "分级速度阈值", 1, 1);
					analysis(in, "前后视频录制时间", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					
					//闭眼驾驶报警 参数
					resultFail("驾驶员状态监测-闭眼驾驶报警-参数");
					analysis(in, "分级速度阈值", 1, 1);
					analysis(in, "前后视频录制时间", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					
					//打哈欠驾驶报警 参数
					resultFail("驾驶员状态监测-打哈欠驾驶报警-参数");
					analysis(in, "分级速度阈值", 1, 1);
					analysis(in, "前后视频录制时间", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					
					//姿态异常报警 参数
					resultFail("驾驶员状态监测-姿态异常报警-参数");
					analysis(in, "分级速度阈值", 1, 1);
					analysis(in, "前后视频录制时间", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					
					//高级驾驶辅助系统-主动拍照事件-参数
					resultFail("高级驾驶辅助系统-主动拍照事件-参数");
					analysis(in, "主动拍照策略", 1, 1);
					analysis(in, "主动定时拍照时间间隔", 1, 1);
					analysis(in, "主动定距拍照距离间隔", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					
					//人证不符事件-参数
					resultFail("驾驶员状态监测-人证不符事件-参数");
					analysis(in, "间隔时间", 1, 1);
					analysis(in, "前后视频录制时间", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					
					//未检测到驾驶员事件-参数
					resultFail("驾驶员状态监测-未检测到驾驶员事件-参数");
					analysis(in, "前后视频录制时间", 1, 1);
					analysis(in, "拍照片张数", 1, 1);
					analysis(in, "拍照间隔", 1, 1);
					analysis(in, "保留项", 3, 1);
					
					
					break;
				// 0xE3 and 0xE4 record a heading but read nothing, so getValue sees the index
				// unchanged and consumes len bytes in its default branch; other IDs read nothing
				// and fall back the same way, without a heading.
				case 0xE3:
				case 0xE4:
					resultFail("未解析该协议参数-参数");
					break;
				default:
					break;
				}
			
	}
	
	
	
	private void getF1Sensor(ByteBuf in,Integer type) {
		//获取传感器ID
			Integer sensorID=type-0xF100;
			switch (sensorID) {
				// The four listed IDs share one five-byte layout: a one-byte working state, then a
				// four-byte alarm state.
				case 0xE2:
				case 0xE1:
				case 0xE3:
				case 0xE4:
					analysis(in, "工作状态", 1, 1);
					analysis(in, "报警状态", 4, 1);
					break;
					
				// Unlisted IDs such as 0xF1E0 read nothing, leaving getValue to skip the declared
				// length.
				default:
					resultFail("未解析该协议参数-参数");
					break;
				}
			
	}
	private void getF4Sensor(ByteBuf in,Integer type) {
		//获取传感器ID
			Integer sensorID=type-0xF400;
			switch (sensorID) {
				case 0x41:
				case 0x42:
				case 0x43:
				case 0x44:
				case 0x47:
				case 0x48:
				case 0x49:
				case 0x4A:
				case 0x4B:
				case 0x4C:
				case 0x4D:
					getOilQuantitySensor(in);
					break;
				case 0x45:
					getOilConsumption(in);
					break;
				
				case 0x80:
				case 0x81:
					getWorkHourSettingParam(in);
					break;
				// Unlisted low bytes consume nothing, so getValue reads len bytes instead.
				default:
					break;
				}
			
	}
	/**
	 * Reads a fixed 30 bytes: five two-byte settings, 12 reserved bytes, then four two-byte
	 * fields.
	 */
	private void getOilConsumption(ByteBuf in) {
		//油耗参数
		analysis(in, "补传使能", 2, 1);
		analysis(in, "滤波系数", 2, 1);
		analysis(in, "自动上传时间", 2, 1);
		analysis(in, "修正系数K", 2, 1);
		analysis(in, "修正系数B", 2, 1);
		analysis(in, "保留项", 12, 2);
		analysis(in, "传感器长度", 2, 1);
		analysis(in, "保留项", 2, 1);
		analysis(in, "燃料选择", 2, 1);
		analysis(in, "油箱形状", 2, 1);
	}
	/**
	 * Reads a fixed 56 bytes: two-byte settings, 12 and 14 reserved bytes, and three four-byte
	 * base totals.
	 */
	private void getWorkHourSettingParam(ByteBuf in) {
		//工时设置参数
		analysis(in, "补传使能", 2, 1);
		analysis(in, "保留项", 2, 1);
		analysis(in, "自动上传时间", 2, 1);
		analysis(in, "修正系数K", 2, 1);
		analysis(in, "修正系数B", 2, 1);
		analysis(in, "保留项", 12, 2);
		analysis(in, "阀值1", 2, 1);
		analysis(in, "工时检测方式", 2, 1);
		analysis(in, "待机报警阀值", 2, 1);
		analysis(in, "状态变换持续时长", 2, 1);
		analysis(in, "总工作时长基值", 4, 1);
		analysis(in, "总待机时长基值", 4, 1);
		analysis(in, "总停机时长基值", 4, 1);
		analysis(in, "保留项", 14, 2);
	}
	
	
	/**
	 * Reads a fixed 56 bytes. Unlike the consumption layout, fuel type and tank shape are read
	 * directly so that their codes can be shown with a text label.
	 */
	private void getOilQuantitySensor(ByteBuf in) {
		//油量传感器
		analysis(in, "补偿使能", 2, 1);
		analysis(in, "滤波系数", 2, 1);
		analysis(in, "自动上传时间", 2, 1);
		analysis(in, "输出修正系数K", 2, 1);
		analysis(in, "输出修正系数B", 2, 1);
		analysis(in, "保留项1", 12, 1);
		analysis(in, "传感器长度", 2, 1);
		analysis(in, "保留项2", 2, 1);
		// Fuel codes 1–4 get a name; any other value, including 0, is labelled 待定 rather than
		// rejected.
		int fuelOil=TimeUtil.readWord(in);
		switch (fuelOil) {
		case 1:
			successAnalysis("燃料选择", fuelOil, 2,"柴油(缺省值)");
			break;
		case 2:
			successAnalysis("燃料选择", fuelOil, 2, "汽油");
			break;	
		case 3:
			successAnalysis("燃料选择", fuelOil, 2, "LNG");
			break;
		case 4:
			successAnalysis("燃料选择", fuelOil, 2, "CNG");
			break;	

		default:
			successAnalysis("燃料选择", fuelOil, 2, "待定");
			break;
		}
		// Shape codes 1–5 are named the same way, and other values are labelled 待定.
		int shape=TimeUtil.readWord(in);
		switch (shape) {
		case 1:
			successAnalysis("容器形状", shape, 2, "长方形");
			break;
		case 2:
			successAnalysis("容器形状", shape, 2, "圆柱形");
			break;	
		case 3:
			successAnalysis("容器形状", shape, 2, "D 形");
			break;
		case 4:
			successAnalysis("容器形状", shape, 2, "椭圆形");
			break;	
		case 5:
			successAnalysis("容器形状", shape, 2, "其它");
			break;	

		default:
			successAnalysis("容器形状", shape, 2, "待定");
			break;
		}
		analysis(in, "油箱尺寸-长", 2, 1);
		analysis(in, "油箱尺寸-宽", 2, 1);
		analysis(in, "油箱尺寸-高", 2, 1);
		analysis(in, "保留项3", 2, 1);
		analysis(in, "加油时间阈值", 2, 1);
		analysis(in, "加油量阈值", 2, 1);
		analysis(in, "漏油时间阈值", 2, 1);
		analysis(in, "漏油量阈值", 2, 1);
		analysis(in, "保留项", 10, 1);
	}
	/**
	 * The range checks are independent ifs, but the ranges do not overlap, so at most one sensor
	 * reader runs for an ID. 0xF2E0–0xF2EF uses the same layout as 0xF8xx.
	 */
	private void getValue(int id,int len,ByteBuf in) {
		// start lets the method tell whether a range reader consumed anything; the index is
		// compared afterwards to choose between returning and the table below.
		int start = in.readerIndex();
		if(id >= 0xF800 && id <= 0xF8FF) {
			 getF8Sensor(in);
         }
		if(id >= 0xF2E0 && id <= 0xF2EF) {
			 getF8Sensor(in);
       }
		if(id >= 0xF500 && id <= 0xF5FF) {
           getF5Sensor(in);
         }
		if(id >= 0xF400 && id <= 0xF4FF) {
            getF4Sensor(in,id);
          }
		if(id >= 0xF0E0 && id <= 0xF0EF) {
            getF0Sensor(in,id);
          }
		if(id >= 0xF600 && id <= 0xF6FF) {
            getF6Sensor(in,id,len);
          }
		if(id >= 0xF1E0 && id <= 0xF1EF) {
            getF1Sensor(in,id);
          }
		// Return only when bytes were consumed. IDs whose reader read nothing, and IDs outside
		// every range, go on to the width table; for example, 0xF4FF reads nothing in getF4Sensor
		// and ends in the default branch reading len bytes.
		if (in.readerIndex() != start) {
			return;
		}
		// Standard IDs map to fixed widths of 4, 2, 1 or 8 bytes regardless of len; the 0x0010
		// group and the default branch use the declared len instead.
		switch (id) {
            case 0x0001:
            case 0x0002:
            case 0x0003:
            case 0x0004:
            case 0x0005:
            case 0x0006:
            case 0x0007:
            case 0x0018:
            case 0x0019:
            case 0x001B:
            case 0x001C:
            case 0x0020:
            case 0x0021:
            case 0x0022:
            case 0x0027:
            case 0x0028:
            case 0x0029:
            case 0x002C:
            case 0x002D:
            case 0x002E:
            case 0x002F:
            case 0x0030:
            case 0x0045:
            case 0x0046:
            case 0x0047:
            case 0x0050:
            case 0x0051:
            case 0x0052:
            case 0x0053:
            case 0x0054:
            case 0x0055:
            case 0x0056:
            case 0x0057:
            case 0x0058:
            case 0x0059:
            case 0x005A:
            case 0x0064:
            case 0x0065:
            case 0x0070:
            case 0x0071:
            case 0x0072:
            case 0x0073:
            case 0x0074:
            case 0x0080:
            case 0x0093:
            case 0x0095:
            case 0x0100:
            case 0x0102:
                analysis(in, "数据值", 4, 1);  
                return;
            case 0x0010:
            case 0x0011:
            case 0x0012:
            case 0x0013:
            case 0x0014:
            case 0x0015:
            case 0x0016:
            case 0x0017:
            case 0x001A:
            case 0x001D:
            case 0x0040:
            case 0x0041:
            case 0x0042:
            case 0x0043:
            case 0x0044:
            case 0x0048:
            case 0x0049:
            case 0x0083:
            	// These values vary in length, so the declared len decides how many bytes are
            	// read.
            	analysis(in, "数据值", len, 3);
            	return;
            case 0x0031:
            case 0x005B:
            case 0x005C:
            case 0x005D:
            case 0x005E:
            case 0x0081:
            case 0x0082:
            case 0x0101:
            case 0x0103:
            	analysis(in, "数据值", 2, 1);
            	return;
            case 0x0084:
            case 0x0090:
            case 0x0091:
            case 0x0092:
            case 0x0094:
            	analysis(in, "数据值", 1, 1);
            	return;
            case 0x0110:
            case 0x0111:
            case 0x0112:
            case 0x0113:
            case 0x0114:
            case 0x0115:
            case 0x0116:
            case 0x0117:
            case 0x0118:
            case 0x0119:
            case 0x011A:
            case 0x011B:
            case 0x011C:
            case 0x011D:
            case 0x011E:
            case 0x011F:
                analysis(in, "数据值", 8, 1);  
                return;
            default:
            	// Unknown IDs, and range IDs whose reader consumed nothing, are read as len raw
            	// bytes so that the next parameter stays aligned.
            	analysis(in, "数据值", len, 2);
            	return;
            }
	}
	
	

	/**
	 * Returns the entries gathered by the constructor; nothing is decoded here, so repeated calls
	 * return the same list.
	 */
	@Override
	public List<DecoderPojo> getBody() {
		return pojoList;
	}
}
