/*
 * Numeric settings are boxed Integers, so an unset value stays null. Among the reserved spans,
 * keep1 is a WORD-sized Integer, while keep2 and keep3 are raw byte arrays that Lombok's equals
 * compares by content.
 */
package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 里程传感器参数 (0xF353)
 */
@Data
public class MileageParam {
    private Integer compensatingEnable;              // 是否补偿
    private Integer keep1;                           // 预留, WORD
    private Integer automaticUploadTime;             // 自动上传时间
    private Integer compensationFactorK;             // 输出修正系数K
    private Integer compensationFactorB;             // 输出修正系数B
    private byte[] keep2;                            // 预留
    private Integer rollingRadius;                   // 轮胎滚动半径
    private Integer rollingRadiusCompensationFactor; // 滚动半径补偿系数
    private Integer speedRatio;                      // 速比
    private Integer mileageMeasurementScheme;        // 里程测量方案
    private byte[] keep3;                            // 预留
}
