package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 工时传感器参数 (0xF380, 0xF381; 查询应答 0xF480, 0xF481)
 */
@Data
public class WorkHourSettingParam {
    private Integer compensate;           // 是否补偿
    private Integer smoothing;            // 滤波系数
    private Integer uploadTime;           // 自动上传间隔
    private Integer outputCorrectionK;    // 输出修正系数K
    private Integer outputCorrectionB;    // 输出修正系数B
    private byte[] reservedItem2;         // 预留
    private Integer workInspectionMethod; // 工时检测方案
    private Integer threshOne;            // 阈值1
    private Integer waveNum;              // 波峰个数
    private Integer waveTime;             // 波峰持续时间
    private Integer smoothParam;          // 峰值滑动滤波参数
    private Integer lastTime;             // 有效间隔与误判间隔时间
    private byte[] reservedItem3;         // 预留
}
