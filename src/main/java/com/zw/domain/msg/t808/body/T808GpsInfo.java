/*
 * Decoded location report used across the T808 layer. It holds the raw alarm and status words, two
 * coordinate pairs, motion values, timestamps and protocol tags, then optional typed sensor data
 * from the F3 package and two ADAS WarningInfo slots. Lombok generates all accessors. Apart from
 * the two defaults already noted, every sensor list, single sensor object and warning slot starts
 * null, so a reader must check each one before using it.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;
import com.zw.domain.msg.t808.adas.WarningInfo;
import com.zw.domain.msg.t808.body.F3.CirIoCheckSensor;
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
import com.zw.domain.msg.t808.body.F3.ShakeDates;
import com.zw.domain.msg.t808.body.F3.SimCrad;
import com.zw.domain.msg.t808.body.F3.TemperaureSensor;
import com.zw.domain.msg.t808.body.F3.TemphumiditySensor;
import com.zw.domain.msg.t808.body.F3.WifisData;
import com.zw.domain.msg.t808.body.F3.WorkHourSensor;

import java.util.List;

import lombok.Data;

/**
 * A decoded 0x0200 location body. gpsAttachInfoList starts empty and batteryVoltage at 0 because
 * their readers use them without a null check and no T808 decoder sets the voltage.
 */
@Data
public class T808GpsInfo implements T808MsgBody {

    /**
     * Kept as a Long, so a 32-bit flag word with its top bit set stays positive.
     */
    private Long alarm;

    private Long status;

    private Double latitude;

    private Double longitude;

    /**
     * A second coordinate pair stored next to latitude and longitude; nothing in this class
     * derives one pair from the other.
     */
    private Double originalLatitude;

    private Double originalLongitude;

    private Integer altitude;

    private Double speed;

    private Integer direction;

    /**
     * Both time and uploadtime are plain strings, so their format is whatever the code that fills
     * them writes; nothing here checks it.
     */
    private String time;

    private String uploadtime;

    private String protocolType;

    private Integer locationType;

    private Integer swiftNumber;

    private Integer airCompStatus;

    private Integer batteryElectricity;

    private Double batteryVoltage = 0.0;

    private Integer signalStrength;

    private String terminalVersion;

    private String checkProtocolTypes;

    private String alarmSet;

    private String pushAlarmSet;

    private String allPushAlarmSet;

    private Long durationTime;

    private JSONArray gpsAttachInfoList = new JSONArray();

    private WarningInfo driveWarning;

    private WarningInfo unusualDriveWarning;

    private List<LbsData> lbsData;

    private List<WifisData> wifisData;

    private List<OilMass> oilMass;

    private List<OilExpend> oilExpend;

    private List<LiquidMass> liquidMass;

    private List<TemperaureSensor> temperatureSensor;

    private List<TemphumiditySensor> temphumiditySensor;

    private List<PositiveNegative> positiveNegative;

    private List<WorkHourSensor> workHourSensor;

    private List<CirIoCheckSensor> cirIoCheckData;

    private List<ShakeDates> shakeDates;

    private List<SimCrad> simCrad;

    /**
     * Unlike the list fields around them, mileage, OBD and electricity data hold one object each
     * and are null when absent.
     */
    private MileageSeneor mileageSensor;

    private ObdData obd;

    private ElectricityCheck electricityCheck;

    private List<IoSignalData> ioSignalData;

    private List<LoadInfo> loadInfos;
}
