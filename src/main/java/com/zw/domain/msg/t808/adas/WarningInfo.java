package com.zw.domain.msg.t808.adas;

import lombok.Data;

/**
 * 驾驶行为报警 (附加信息 0x64, sensorId 0x40) 和驾驶员异常状态报警 (0x65, sensorId 0x41)
 */
@Data
public class WarningInfo {
    private Integer sensorId;
    private Long warnId;                 // 报警ID
    private Integer status;              // 标志状态
    private Integer type;                // 报警/事件类型
    private Integer level;               // 报警级别
    private Double frontVehicleSpeed;    // 前车车速 (0x64)
    private Double frontVehicleDistance; // 前车/行人距离 (0x64)
    private Integer deviationType;       // 偏离类型 (0x64)
    private Integer roadMarkings;        // 道路标志识别类型 (0x64)
    private Integer roadMarkingsData;    // 道路标志识别数据 (0x64)
    private Integer fatigueLevel;        // 疲劳程度 (0x65)
    private Double speed;                // 车速
    private Integer altitude;            // 高程
    private Double latitude;
    private Double longitude;
    private String warmTime;             // 日期时间, BCD
    private Integer vehicleStatus;       // 车辆状态
    private Integer mediaTotal;          // 多媒体个数
    private String mediaInfo;            // 多媒体列表, JSON 文本
}
