/*
 * Extends a location report with the decoded attached data: the raw attachment list as JSON,
 * driving and abnormal-driving warnings, and one field per sensor or network source. Most sources
 * are lists because one report can carry several entries. Mileage, electricity and OBD data hold a
 * single object each. Lombok's @Data generates the accessors.
 */
package com.zw.domain.msg;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.adas.WarningInfo;
import com.zw.domain.msg.t808.body.F3.CirIoCheckSensor;
import com.zw.domain.msg.t808.body.F3.ElectricityCheck;
import com.zw.domain.msg.t808.body.F3.LbsData;
import com.zw.domain.msg.t808.body.F3.LiquidMass;
import com.zw.domain.msg.t808.body.F3.MileageSeneor;
import com.zw.domain.msg.t808.body.F3.ObdData;
import com.zw.domain.msg.t808.body.F3.OilExpend;
import com.zw.domain.msg.t808.body.F3.PositiveNegative;
import com.zw.domain.msg.t808.body.F3.ShakeDates;
import com.zw.domain.msg.t808.body.F3.SimCrad;
import com.zw.domain.msg.t808.body.F3.TemperaureSensor;
import com.zw.domain.msg.t808.body.F3.TemphumiditySensor;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.F3.WorkHourSensor;

import java.util.List;

import lombok.Data;

@Data
public class  LocationStromInfo  extends LocationInfo {
	/**
	 * Fixes the serialized form's version so instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as an untyped JSON array, separate from the typed per-sensor fields below.
	 */
	private JSONArray gpsAttachInfoList;// 位置附加信息列表
	/**
	 * Both warning categories share the WarningInfo type and differ only by field.
	 */
	private WarningInfo driveWarning;// 驾驶行为警告
	private WarningInfo unusualDriveWarning;// 异常驾驶警告
	private List<LbsData> lbsData; //Lbs 信息 
	private List<WifisData> wifisData; // Wifi 信息 
	private List<OilExpend> oilExpend; // 油耗 
	private List<ShakeDates> shakeDates; //振动数据 
	private List<PositiveNegative> positiveNegative; //正负反馈异常数据 
	private List<SimCrad> simCrad; // sim 卡数据 
	private MileageSeneor mileageSensor; // 里程传感器 
	private List<TemperaureSensor> temperatureSensor; // 温度传感器 
	private List<TemphumiditySensor> temphumiditySensor; // 温湿度传感器 
	private List<WorkHourSensor> workHourSensor; // 工时传感器 
	private List<CirIoCheckSensor> cirIoCheckData; //电路检测数据 
	private List<LiquidMass> liquidMass; // 液面质量数据 
	private ElectricityCheck elecData; //用电检测数据 
	private ObdData obd;
}
