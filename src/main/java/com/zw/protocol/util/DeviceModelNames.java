/*
 * Maps two-character hexadecimal device type codes to tracker model names through a static lookup
 * table filled once when the class loads. Callers pass a code to getModelName and get back either
 * the model name or a readable fallback string, so the lookup never returns null for an unknown
 * code.
 */
package com.zw.protocol.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * 追踪器--设备型号code-->name
 */
public class DeviceModelNames {
    /**
     * Filled only by the static block below and never modified afterwards. Hashtable rejects null
     * keys, so the table cannot hold a null code.
     */
    private final static Map<String, String> modelNames = new Hashtable<>();
    static {
        modelNames.put("09", "GV50");
        modelNames.put("0F", "GV55");
        modelNames.put("2F", "GV55N");
        modelNames.put("0E", "GV320");

        modelNames.put("06", "GV300");
        modelNames.put("25", "GV300N");
        modelNames.put("01", "GV100");
        modelNames.put("04", "GV200");
        modelNames.put("35", "GV200N");
        modelNames.put("10", "GV55 lite");
        modelNames.put("39", "GV55N lite");
        modelNames.put("31", "GV65N/GV65N plus");
        modelNames.put("36", "GV500N");

        modelNames.put("08", "GMT100");
        modelNames.put("42", "GMT200");

        modelNames.put("45", "GB100");

        modelNames.put("44", "GL530");
        modelNames.put("11", "GL500/GL505");
        modelNames.put("40", "GL500N");
        modelNames.put("1A", "GL300");
        modelNames.put("28", "GL300VC");
        modelNames.put("30", "GL300N");
        modelNames.put("02", "GL200");
        modelNames.put("0A", "GL100M");

        modelNames.put("07", "GT300");
        modelNames.put("07", "GT301");
        modelNames.put("05", "GT200");
    }
    /**
     * Returns the mapped name, or a fixed "unknown product type" prefix followed by the code, e.g.
     * "FF" gives that prefix plus "FF". A null typeId makes Hashtable.containsKey throw
     * NullPointerException.
     */
    public static String getModelName(String typeId) {
        if(modelNames.containsKey(typeId)) {
            return modelNames.get(typeId);
        } else {
            return "未知产品类型:" + typeId;
        }
    }
}
