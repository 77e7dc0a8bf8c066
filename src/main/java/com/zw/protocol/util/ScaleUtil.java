package com.zw.protocol.util;

public class ScaleUtil {

    /**
     * value / divisor, half-up to scale decimals.
     */
    public static Double divide(double value, double divisor, int scale) {
        return NumberUtil.round(value / divisor, scale);
    }

    public static Double scale(double value, double divisor, int scale) {
        return divide(value, divisor, scale);
    }
}
