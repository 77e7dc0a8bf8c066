/*
 * Lombok @Data generates the accessors, equals, hashCode and toString for every field. All fields
 * are boxed or object types, so any a protocol does not set stay null rather than 0. The class is
 * Serializable with a fixed serialVersionUID.
 */
package com.zw.domain.msg;

import com.zw.domain.MonitorInfo;
import com.zw.domain.msg.t808.body.F3.IoSignalData;
import com.zw.domain.msg.t808.body.F3.LoadInfo;
import com.zw.domain.msg.t808.body.F3.MileageSeneor;
import com.zw.domain.msg.t808.body.F3.ObdData;
import com.zw.domain.msg.t808.body.F3.OilExpend;
import com.zw.domain.msg.t808.body.F3.OilMass;
import com.zw.domain.msg.t808.body.F3.TemperaureSensor;
import com.zw.domain.msg.t808.body.F3.TemphumiditySensor;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A position as every protocol hands it on to the web, Redis and the stream processor.
 */
@Data
public class LocationInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private Long alarm;

    private Long status;

    private Integer acc;

    private Integer locationStatus;

    private Integer operationStatus;

    private Integer oilWayStatus;

    private Integer circuitryStatus;

    private Integer carDoorLock;

    private Double latitude;

    private Double longitude;

    private Double originalLatitude;

    private Double originalLongitude;

    private Double altitude;

    private Double gpsSpeed;

    private Double grapherSpeed;

    private Double direction;

    private String gpsTime;

    private String uploadtime;

    private String protocolType;

    private Integer swiftNumber;

    private Integer airCompStatus;

    private Integer batteryElec;

    private Double batteryVoltage;

    private Integer signalStrength;

    private Long signalState;

    private Integer satellitesNumber;

    private Integer locationType;

    private Long durationTime;

    private String terminalVersion;

    private Double gpsMileage;

    private Double gpsOil;

    private String globalAlarmSet;

    private String pushAlarmSet;

    private String allPushAlarmSet;

    private String checkProtocolTypes;

    private String userCode;

    private String message;

    /**
     * The sensor groups are lists, so one position can carry several sensors of a kind; mileage
     * and OBD are single objects.
     */
    private List<IoSignalData> ioSignalData;

    private MileageSeneor mileageSensor;

    private List<OilExpend> oilExpend;

    private List<OilMass> oilMass;

    private List<LoadInfo> loadInfos;

    private ObdData obd;

    private List<TemperaureSensor> temperatureSensor;

    private List<TemphumiditySensor> temphumiditySensor;

    /**
     * Attaches the monitored object's profile to the position.
     */
    private MonitorInfo monitorInfo;
}
