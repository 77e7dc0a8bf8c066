/*
 * Holds one CAN-bus device report. Every scalar value is an unparsed String, and positions lists
 * the report's GpsGvPosition fixes. Lombok's @Data generates the accessors, equals, hashCode and
 * toString over all of these fields.
 */
package com.zw.domain.msg.gv.body;

import java.util.List;

import lombok.Data;

@Data
public class CanBusDeviceConfiguration {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String reportType;
    /**
     * Lombok keeps leading capitals in accessor names, so this field gives getCANBUSDeviceState,
     * the next gives getCANBUSReportMask, and VIN gives getVIN.
     */
    private String CANBUSDeviceState;
    private String CANBUSReportMask;
    private String VIN;
    private String ignitionKey;
    private String totalDistance;
    private String totalFuelUsed;
    private String engineRPM;
    private String vehicleSpeed;
    private String engineCoolantTemperature;
    private String fuelConsumption;
    private String fuelLevel;
    private String range;
    private String acceleratorPedalPressure;
    private String totalEngineHours;
    private String totalDrivingTime;
    private String totalEngineIdleTime;
    private String totalIdleFuelUsed;
    private String axleWeight;
    private String tachographInformation;
    private String detailedInformation;
    private String lights;
    private String doors;
    private String totalVehicleOverspeedTime;
    private String totalVehicleEngineOverspeedTime;
    private String reserved1;
    private String reserved2;
    /**
     * Null until set, and the getter returns this same list.
     */
    private List<GpsGvPosition> positions;
    private String sendTime;
    private String countNumber;
}
