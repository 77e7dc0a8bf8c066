/*
 * Holds one forward/reverse pump reading with spin state, direction and speed plus winch counters;
 * Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * 正反转油泵信息
 */
@Data
public class PositiveNegative {
    private Integer id;//测试结果排序,不属于协议
    private Integer len;//测试结果长度,不属于协议
    private Integer importent;
    private Integer spinState;//旋转状态
    private Long spinDirection;//旋转方向,1正转，2反转
    private Long spinSpeed;
    private Long winchTime;
    private Long winchCounter;
    private Long winchRotateTime;
    private Integer unusual;
}
