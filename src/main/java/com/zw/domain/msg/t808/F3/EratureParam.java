package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 温度传感器参数 (0xF321 - 0xF325); the temperatures go out with an offset of 2731.
 */
@Data
public class EratureParam {
    private Integer compensatingEnable;  // 是否补偿
    private Integer smoothing;           // 滤波系数
    private Integer automaticUploadTime; // 自动上传时间
    private Integer compensationFactorK; // 输出修正系数K
    private Integer compensationFactorB; // 输出修正系数B
    private byte[] keep1;                // 预留
    private Integer maxTemperature;      // 高温阈值
    private Integer minTemperature;      // 低温阈值
    private Integer timeOutValue;        // 超出阈值时间
    private byte[] keep2;                // 预留
}
