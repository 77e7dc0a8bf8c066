/*
 * Holds one monitored object's cached status record. RedisCacheUtil serializes it to JSON under a
 * "-vehiclestatus" key, and Lombok's @Data generates its accessors, equals and toString.
 */
package com.zw.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ClientVehicleInfo {

    private String vehicleId;//车辆Id

    private List<String> groupIds = new ArrayList<>();//车辆组Id

    private String brand;//车牌号

    private Date latestGpsDate;//定位时间

    private String speed;//速度

    private Integer vehicleStatus;//车辆状态

    private String deviceType;//设备协议类型

    protected Integer monitorType;//监控对象类型

    /**
     * Epoch milliseconds of the last status write. It starts at 0, so a record parsed without this
     * field counts as overdue for the 30-minute rewrite.
     */
    protected Long lastMonitorTime = 0L;//30分钟更新车辆状态时间
}
