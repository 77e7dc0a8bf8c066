package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 正反转传感器参数 (0xF351)
 */
@Data
public class PositiveParam {
    private Integer compensatingEnable;  // 是否补偿
    private byte[] keep1;                // 预留
    private Integer automaticUploadTime; // 自动上传时间
    private Integer compensationFactorK; // 输出修正系数K
    private Integer compensationFactorB; // 输出修正系数B
    private byte[] keep2;                // 预留
}
