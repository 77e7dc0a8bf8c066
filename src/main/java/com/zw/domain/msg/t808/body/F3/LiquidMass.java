package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * @Description 主要介绍设备(一般是传感器,油箱)测量到的液体状态
 */
@Data
public class LiquidMass {
    /**
     * id对应相关des_para参数中的id,不表明设备id
     * */
    private Integer id;
    /**
     * 数据长度
     * */
    private Integer len;
    /**
     * 是否为重要数据0x0表明不是,0x1表明是重要数据
     * */
    private Integer important;
    /**
     * ad值对应des_para中的type值
     * */
    private Integer AdHeight;
    /**
     * 油箱温度
     * */
    private Long oilTem;
    /**
     * 环境温度
     * */
    private Long envTem;
    /**
     * 加油
     * */
    private Double add;
    /**
     * 漏油
     * */
    private Double del;
    /**
     * 体积
     * */
    private Double capacity;
    /**
     * 百分比
     * */
    private Double percentage;
    /**
     * 高度
     * */
    private Double height;
    /**
     * 设备数据异常状态
     * 0代表正常
     * 1由于倾斜角度或震动的原因读取不到数据
     * 2代表倾斜角度过大
     * 3代表读取到了数据但是数据为负
     * 4代表密度和温度过低,测得的数据不准
     * */
    private Integer unusual;
}
