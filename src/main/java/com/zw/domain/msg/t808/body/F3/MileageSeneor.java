package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * @Description 由里程传感器测得的信息
 * */
@Data
public class MileageSeneor {
    /**
     * id,对应des_para中的id
     * */
    private Integer id;
    /**
     * 数据长度
     * */
    private Integer len;
    /**
     * 里程
     * */
    private double mileage;
    /**
     * 速度
     * */
    private double speed;
    /**
     * 设备数据异常状态
     * 0代表正常
     * 1代表读取不到值
     * 2代表数据负值
     * */
    private Integer unusual;
}
