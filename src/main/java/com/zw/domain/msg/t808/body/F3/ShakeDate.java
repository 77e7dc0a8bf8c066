/*
 * Holds one noise and vibration reading; Lombok @Data generates accessors.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

/**
 * 噪音震动数据
 */
@Data
public class ShakeDate {
    private Long shakeRate;
    private Long duration;
    private Long engineState;
}
