/*
 * Carries heartbeat status, voltage, signal and language as boxed Integers.
 */
package com.zw.domain.msg.kks;

import lombok.Data;

@Data
public class KKSHeart {
    private Integer deviceStatus;
    private Integer voltage;
    private Integer signal;
    private Integer language;
}
