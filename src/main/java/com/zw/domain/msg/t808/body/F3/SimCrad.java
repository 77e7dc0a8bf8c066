package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * sim卡流量信息
 */
@Data

public class SimCrad {
    /**
     * All fields are boxed, so each stays null until set, and unboxing an unset one throws
     * NullPointerException.
     */
    private Integer id;//ID
    private Integer len;//数据长度
    private Long dayRealValue;//当日实时流量值
    private Long monthRealValue;//当月实时流量值
    private Long trafficState;// 流量状态
    private String iccid;// 运营商 ICCID
    private String  imsi;// 运营商 IMSI
    private String  imei;// 运营商 IMEI
    private Integer correctionCoefficient;// 原始校准系数
    private Integer forewarningCoefficient;// 原始预警系
    private Long monthThresholdValue;// 月流量阈值
    private Long dayThresholdValue;// 日流量阈值
    private Integer hourThresholdValue;// 小时流量阈值
    public SimCrad() {
    }
}
