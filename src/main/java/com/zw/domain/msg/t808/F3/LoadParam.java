package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 载重传感器参数 (0xF370, 0xF371; 查询应答 0xF470, 0xF471)
 */
@Data
public class LoadParam {
    private Integer compensate;               // 是否补偿
    private Integer smoothing;                // 滤波系数
    private Integer uploadTime;               // 自动上传间隔
    private Integer outputCorrectionK;        // 输出修正系数K
    private Integer outputCorrectionB;        // 输出修正系数B
    private byte[] reservedItem1;             // 预留
    private Integer unit;                     // 单位
    private Integer reservedItem2;            // 预留, WORD
    private Integer approvedLoadWeight;       // 额定载重
    private Integer overLoadThreshold;        // 超载阈值
    private Integer overLoadThresholdOffset;
    private Integer scheme;                   // 满载方案
    private Integer fullLoadThreshold;        // 满载阈值
    private Integer fullLoadThresholdOffset;
    private Integer nullLoadThreshold;        // 空载阈值
    private Integer nullLoadThresholdOffset;
    private Integer lightLoadThreshold;       // 轻载阈值
    private Integer lightLoadThresholdOffset;
    private byte[] reservedItem3;             // 预留
}
