/*
 * Holds the driving-assist parameter body through Lombok-generated accessors. Its leading block
 * repeats DriverVehicleWarning's fields with the same names and types, from speed threshold
 * through the two Long enable masks and a reserved array, but without the phone and smoking
 * intervals. Groups follow for obstacle, lane change, deviation, vehicle collision, pedestrian
 * collision and distance. Each has speed, video time, photo count and photo interval, while the
 * speed-limit group has only photo count and interval.
 */
package com.zw.domain.msg.t808.adas;

import lombok.Data;

/**
 * 高级驾驶辅助参数 (传感器 0x64, 参数 0xF364)
 */
@Data
public class VehicleWarning {
    private Integer speedThreshold;    // 报警判断速度阈值
    private Integer alarmVolume;       // 报警提示音量
    private Integer cameraStrategy;    // 主动拍照策略
    private Integer timingCamera;      // 定时拍照时间间隔, WORD
    private Integer fixedCamera;       // 定距拍照距离间隔, WORD
    private Integer cameraNum;         // 单次主动拍照张数
    private Integer cameraTime;        // 单次主动拍照时间间隔
    private Integer cameraResolution;  // 拍照分辨率
    private Integer videoResolution;   // 视频录制分辨率
    private Long alarmEnable;          // 报警使能, DWORD
    private Long eventEnable;          // 事件使能, DWORD
    private byte[] keep1;              // 预留

    private Integer obstacleDistance;
    private Integer obstacleSpeed;
    private Integer obstacleVideoTime;
    private Integer obstacleCameraNum;
    private Integer obstacleCameraTime;

    /**
     * Lane change has two leading fields, a time and a count, ahead of its speed.
     */
    private Integer laneChangeTime;
    private Integer laneChangeNum;
    private Integer laneChangeSpeed;
    private Integer laneChangeVideoTime;
    private Integer laneChangeCameraNum;
    private Integer laneChangeCameraTime;

    private Integer deviateSpeed;
    private Integer deviateVideoTime;
    private Integer deviateCameraNum;
    private Integer deviateCameraTime;

    private Integer vehicleCollisionTime;
    private Integer vehicleCollisionSpeed;
    private Integer vehicleCollisionVideoTime;
    private Integer vehicleCollisionCameraNum;
    private Integer vehicleCollisionCameraTime;

    private Integer pedestrianCollisionTime;
    private Integer pedestrianCollisionSpeed;
    private Integer pedestrianCollisionVideoTime;
    private Integer pedestrianCollisionCameraNum;
    private Integer pedestrianCollisionCameraTime;

    private Integer distanceMail;
    private Integer distanceSpeed;
    private Integer distanceVideoTime;
    private Integer distanceCameraNum;
    private Integer distanceCameraTime;

    private Integer speedLimitCameraNum;
    private Integer speedLimitCameraTime;
    private byte[] keep2;              // 预留
}
