/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss in the default time zone, with a fresh formatter per call.
 */
package com.zw.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Converter {

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String toString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
