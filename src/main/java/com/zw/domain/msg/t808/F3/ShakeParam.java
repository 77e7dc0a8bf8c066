/*
 * Holds the vibration sensor parameter body through Lombok-generated accessors. It starts with
 * compensation, filter and upload settings, the linear output correction K and B, and a reserved
 * block. Then come stop, idle, work and alarm frequency thresholds, each paired with a duration
 * threshold, and finally collect and upload counts.
 */
package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 振动传感器参数 (0xF35A - 0xF35F)
 */
@Data
public class ShakeParam {
    private Integer inertiaCompEn;               // 是否补偿
    private Integer filterFactor;                // 滤波系数
    private Integer uploadTime;                  // 自动上传时间
    private Integer outputCorrectionK;           // 输出修正系数K
    private Integer outputCorrectionB;           // 输出修正系数B
    private byte[] reservedItem1;                // 预留
    private Integer outageFrequencyThreshold;    // 停机频率阈值
    private Integer continueOutageTimeThreshold; // 持续停机时间阈值
    private Integer idleFrequencyThreshold;      // 怠速频率阈值
    private Integer continueIdleTimeThreshold;
    private Integer workFrequencyThreshold;      // 工作频率阈值
    private Integer continueWorkTimeThreshold;
    private Integer alarmFrequencyThreshold;     // 报警频率阈值
    private Integer continueAlarmTimeThreshold;
    private Integer collectNumber;               // 采集个数
    private Integer uploadNumber;                // 上传个数
    private byte[] reservedItem2;                // 预留
}
