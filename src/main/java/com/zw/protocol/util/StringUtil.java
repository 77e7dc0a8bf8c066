package com.zw.protocol.util;

public class StringUtil {

    /**
     * Left-pads with '0' up to len characters; longer input is returned unchanged.
     */
    public static String padLeft(String str, int len) {
        StringBuilder sb = new StringBuilder();
        String s = str == null ? "" : str;
        for (int i = s.length(); i < len; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    public static String padLeftZero(String str, int len) {
        return padLeft(str, len);
    }
}
