package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * 温湿度传感器
 */
@Data
public class TemphumiditySensor {
    /**
     * These fields match TemperaureSensor one for one, so mapping code can use the same names.
     */
    private Integer id;//传感器ID
    private Integer len;// 数据长度
    private Integer importent;// 重要性
    private Integer temperature;// 温度
    private Long outTime;// 超温时间，精确到秒
    private Integer highLow;// 高低温，0 高温报警,1 低温报警
    private Integer unusual;// 高低温报警，0 异常，1正常
    public TemphumiditySensor() {
    }
}
