/*
 * Reports disk, JVM heap and physical memory figures as fastjson JSONObjects, with every size in
 * mebibytes (bytes divided by 1024 twice). Each method queries the platform directly and shares no
 * state with the others.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSONObject;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;

public class SystemStatsUtil {
    /**
     * Calls each collector once; the returned objects are discarded.
     */
    public static void main(String[] args) {
        getMemInfo();
        System.out.println();
        getDiskInfo();
        getJvmMemory();
    }

    /**
     * 磁盘
     */
    public static JSONObject getDiskInfo() {
        // The same four keys are written for each filesystem root. Space figures are whole
        // mebibytes because of integer division.
        File[] disks = File.listRoots();
        JSONObject json = new JSONObject();
        for (File file : disks) {
            json.put("path", file.getPath());
            json.put("freeSpace",
                    Long.valueOf(file.getFreeSpace() / 1024 / 1024));
            json.put("usableSpace", Long.valueOf(file.getUsableSpace() / 1024
                    / 1024));
            json.put("totalSpace",
                    Long.valueOf(file.getTotalSpace() / 1024 / 1024));

        }
        return json;

    }

    /**
     * JVM内存
     */
    public static JSONObject getJvmMemory() {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        JSONObject json = new JSONObject();
        // Byte counts are divided as longs before formatting, so each value is a whole number of
        // mebibytes rendered as text with two decimals, e.g. "512.00".
        long totalMem = Runtime.getRuntime().totalMemory();
        json.put("totalMem", df.format(totalMem / 1024 / 1024));
        long maxMem = Runtime.getRuntime().maxMemory();
        json.put("maxMem", df.format(maxMem / 1024 / 1024));
        long freeMem = Runtime.getRuntime().freeMemory();
        json.put("freeMem", df.format(freeMem / 1024 / 1024));
        return json;
    }

    /**
     * 物理内存
     */
    public static JSONObject getMemInfo() {
        // The cast to the com.sun.management interface exposes physical memory sizes that the
        // standard java.lang.management bean lacks; it fails with ClassCastException on a JVM that
        // does not supply it.
        OperatingSystemMXBean mem = (OperatingSystemMXBean) ManagementFactory
                .getOperatingSystemMXBean();
        JSONObject json = new JSONObject();
        json.put("totalMemory", Long.valueOf(mem.getTotalPhysicalMemorySize()
                / 1024 / 1024));
        // Despite the key name, this value is the free physical memory.
        json.put("physicMemory", Long.valueOf(mem.getFreePhysicalMemorySize()
                / 1024 / 1024));

        return json;
    }
}
