package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 油量/油耗传感器参数 (0xF341 - 0xF34E; 查询应答 0xF445)
 */
@Data
public class OilParam {
    private Integer inertiaCompEn;     // 是否补偿
    private Integer smoothing;         // 滤波系数
    private Integer autoInterval;      // 自动上传间隔
    private Integer outputCorrectionK; // 输出修正系数K
    private Integer outputCorrectionB; // 输出修正系数B
    private byte[] reservedItem1;      // 预留
    private Integer range;             // 量程
    private byte[] reservedItem2;      // 预留
    private Integer oilType;           // 油品类型
    private Integer measureFun;        // 测量方案
    private Integer tankSize1;         // 油箱尺寸
    private Integer tankSize2;
    private Integer tankSize3;
    private byte[] reservedItem3;      // 预留
    private Integer maxAddTime;        // 加油时间阈值
    private Integer maxAddOil;         // 加油量阈值
    private Integer maxDelTime;        // 漏油时间阈值
    private Integer maxDelOil;         // 漏油量阈值
    private byte[] reservedItem4;      // 预留
}
