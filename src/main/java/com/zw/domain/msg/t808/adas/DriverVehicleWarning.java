/*
 * Holds the driver-state monitoring parameter body through Lombok-generated accessors. Common
 * settings come first: speed threshold, volume, photo strategy and timing, resolutions, two DWORD
 * enable masks, phone and smoking decision intervals, and a reserved block. Groups follow for
 * fatigue, phone, smoking, attention, driving behaviour, closed eyes and yawning. Each group has a
 * speed, video time, photo count and photo interval.
 */
package com.zw.domain.msg.t808.adas;

import lombok.Data;

/**
 * 驾驶员状态监测参数 (传感器 0x65, 参数 0xF365)
 */
@Data
public class DriverVehicleWarning {
    private Integer speedThreshold;    // 报警判断速度阈值
    private Integer alarmVolume;       // 报警提示音量
    private Integer cameraStrategy;    // 主动拍照策略
    private Integer timingCamera;      // 定时拍照时间间隔, WORD
    private Integer fixedCamera;       // 定距拍照距离间隔, WORD
    private Integer cameraNum;         // 单次主动拍照张数
    private Integer cameraTime;        // 单次主动拍照时间间隔
    private Integer cameraResolution;  // 拍照分辨率
    private Integer videoResolution;   // 视频录制分辨率
    /**
     * A Long holds the full unsigned DWORD range, for example 0xFFFFFFFF = 4294967295, which an
     * Integer could not.
     */
    private Long alarmEnable;          // 报警使能, DWORD
    private Long eventEnable;          // 事件使能, DWORD
    private Integer smokingDecideTime; // 吸烟判断时间间隔, WORD
    private Integer pickUpDecideTime;  // 接打电话判断时间间隔, WORD
    private byte[] keep1;              // 预留

    private Integer fatigueSpeed;
    private Integer fatigueVideoTime;
    private Integer fatigueCameraNum;
    private Integer fatigueCameraTime;

    private Integer pickUpSpeed;
    private Integer pickUpVideoTime;
    private Integer pickUpCameraNum;
    private Integer pickUpCameraTime;

    private Integer smokingSpeed;
    private Integer smokingVideoTime;
    private Integer smokingCameraNum;
    private Integer smokingCameraTime;

    private Integer attentionSpeed;
    private Integer attentionVideoTime;
    private Integer attentionCameraNum;
    private Integer attentionCameraTime;

    private Integer driveDeedSpeed;
    private Integer driveDeedVideoTime;
    private Integer driveDeedCameraNum;
    private Integer driveDeedCameraTime;
    /**
     * Only the driving-behaviour group carries this extra type field.
     */
    private Integer driveDeedType;

    private Integer closeEyesSpeed;
    private Integer closeEyesVideoTime;
    private Integer closeEyesCameraNum;
    private Integer closeEyesCameraTime;

    private Integer yawnSpeed;
    private Integer yawnVideoTime;
    private Integer yawnCameraNum;
    private Integer yawnCameraTime;
    private byte[] keep2;              // 预留
}
