package com.zw.protocol.util;

public class SimCardUtil {

    /**
     * 11-digit SIM from its 4-byte pseudo IP: the top bit of each byte, in order, forms a
     * 4-bit number n; the SIM is "1", then n + 30, then the low 7 bits of each byte as two
     * digits. For example 0x84, 0x0C, 0x22, 0x38 gives 13804123456.
     */
    public static String toSimNumber(int one, int two, int three, int four) {
        int[] places = {one, two, three, four};
        int high = 0;
        StringBuilder rest = new StringBuilder();
        for (int place : places) {
            high = (high << 1) | ((place >> 7) & 1);
            int low = place & 0x7F;
            if (low < 10) {
                rest.append('0');
            }
            rest.append(low);
        }
        return "1" + (high + 30) + rest;
    }
}
