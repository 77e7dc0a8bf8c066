/*
 * Lombok bean for one location record: text times, imei and flags, Double current and original
 * coordinates, speed, mileage and temperature, plus direction, location type and a Long status.
 */
package com.zw.domain.msg.th.body;

import lombok.Data;

@Data
public class ThLocation {
    private String time;
    private String uploadTime;
    private String imei;
    private String record;
    private String keep;
    private String userAlarmFlagS;
    private String topic;
    private Double latitude;
    private Double longitude;
    private Double originalLatitude;
    private Double originalLongitude;
    private Double speed;
    private Double mileage;
    private Double temperature;
    private Integer direction;
    private Integer locationType;
    /**
     * Primitive int, so it defaults to 0 and is never null, unlike the boxed fields.
     */
    private int keep1;
    private Long vehicleStatus;
}
