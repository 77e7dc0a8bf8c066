package com.zw.domain.device.t808;

import lombok.Data;

/**
 * Builds a JT/T 808 status word from single flags. Flags default to 0 so getStatus can combine
 * any subset of them.
 */
@Data
public class T808Status {
    private Integer acc = 0;        // bit 0: ACC 开
    private Integer location = 0;   // bit 1: 已定位
    private Integer latitude = 0;   // bit 2: 南纬
    private Integer longitude = 0;  // bit 3: 西经
    private Integer bdLocation = 0; // bit 19: 使用北斗定位

    public Long getStatus() {
        return (long) acc
                | ((long) location << 1)
                | ((long) latitude << 2)
                | ((long) longitude << 3)
                | ((long) bdLocation << 19);
    }
}
