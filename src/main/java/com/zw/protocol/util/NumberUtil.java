package com.zw.protocol.util;

import java.math.BigDecimal;

public class NumberUtil {

    /**
     * Half-up to 6 decimals.
     */
    public static Double round(double value) {
        return round(value, 6);
    }

    /**
     * Half-up to scale decimals.
     */
    public static Double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double roundToScale(double value, int scale) {
        return round(value, scale);
    }

    public static Double format(double value, int scale) {
        return round(value, scale);
    }

    public static Double normalize(double value) {
        return round(value, 6);
    }
}
