package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * 用电检测参数 (0xF34F)
 */
@Data
public class ElectricitySet {
    private byte[] keep1;                   // 预留
    private Integer deviceElectricity;      // 设备用电, WORD
    private Integer drivingElectricity;     // 行驶用电, WORD
    private Integer coldStorageElectricity; // 冷藏用电, WORD
    private byte[] keep2;                   // 预留
}
