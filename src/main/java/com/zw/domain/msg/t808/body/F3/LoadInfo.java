package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * 载重
 * */
@Data
public class LoadInfo {
    /**
     * id对应相关des_para参数中的id,不表明设备id
     * */
    private Integer id;
    /**
     * 数据长度
     * */
    private Integer len;
    /**
     * 设备数据异常状态
     * 0代表正常
     * 1由于“倾斜角度超过阈值”或“震动强度过大”的原因读取不到数据
     * 2代表倾斜角度过大
     * 3代表读取到了数据但是数据为负
     * */
    private Integer unusual;
    /**
     * 是否为重要数据0代表不是重要数据,1代表重要数据
     * */
    private Integer important;
    /**
     * 重量单位
     * */
    private Integer unit;
    /**
     * 传感器的状态
     * */
    private Integer status;
    /**
     * 预留位1
     * */
    private Integer reservedItem1;
    /**
     * 车厢个数
     * */
    private Integer countNum;
    /**
     * 预留位2
     * */
    private Integer reservedItem2;
    /**
     * 载重
     * */
    private Double loadWeight;
    /**
     * 重量
     * */
    private Double weight;
    /**
     * 重量电压
     * */
    private Double weightAd;
    /**
     * 预留位3
     * */
    private Integer reservedItem3;
    /**
     * 原始电压
     * */
    private Double originalAd;
    /**
     * 预留位4
     * */
    private Integer reservedItem4;
    /**
     * 浮动电压
     * */
    private Double floatAd;
}
