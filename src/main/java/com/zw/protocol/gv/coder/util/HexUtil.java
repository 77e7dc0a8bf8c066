package com.zw.protocol.gv.coder.util;

public class HexUtil {

    /**
     * Base-16 text to a number; null or empty gives 0.
     */
    public static Integer hexToInt(String hex) {
        if (hex == null || hex.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(hex, 16);
    }
}
