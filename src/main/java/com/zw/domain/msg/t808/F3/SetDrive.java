package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * The leading fields shared by the driving-assist (0xF3E1) and driver-survey (0xF3E2)
 * parameters.
 */
@Data
public class SetDrive {
    private Integer speedThreshold;      // 报警判断速度阈值
    private Integer alarmVolume;         // 报警提示音量
    private Integer sensitivity;         // 灵敏度
    private Integer cameraResolution;    // 拍照分辨率
    private Integer videoResolution;     // 视频录制分辨率
    private Integer eventEnable;         // 事件使能, WORD
    private Integer oneLevelAlarmEnable; // 一级报警使能, WORD
    private Integer twoLevelAlarmEnable; // 二级报警使能, WORD
    private Integer oneLevelVoiceEnable; // 一级语音提示, WORD
    private Integer twoLevelVoiceEnable; // 二级语音提示, WORD
    private Integer eventVoiceEnable;    // 事件语音提示, WORD
    private Integer cameraStrategy;      // 拍照策略
    private Integer timingCamera;        // 定时拍照
    private Integer fixedCamera;         // 定距拍照
    private Integer cameraNum;           // 拍照数量
    private Integer cameraTime;          // 拍照间隔, 秒
}
