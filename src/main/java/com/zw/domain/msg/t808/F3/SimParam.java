package com.zw.domain.msg.t808.F3;

import lombok.Data;

/**
 * SIM 卡流量参数 (0xF31A); the two dates and the SIM number are sent as BCD digits.
 */
@Data
public class SimParam {
    private Integer correctionCoefficient;  // 修正系数, WORD
    private Integer forewarningCoefficient; // 预警系数, WORD
    private Integer monthThresholdValue;    // 月流量阈值, DWORD
    private Integer dayThresholdValue;      // 日流量阈值, DWORD
    private Integer hourThresholdValue;     // 小时流量阈值, WORD
    private Integer monthlyStatement;       // 月结日
    private Long simcardNumber;             // SIM 卡号
    private Integer monthRealValue;         // 当月流量, DWORD
    private Integer monthTrafficDeadline;   // 当月流量截止日期
    private Integer dayRealValue;           // 当日流量, DWORD
    private Integer type;
}
