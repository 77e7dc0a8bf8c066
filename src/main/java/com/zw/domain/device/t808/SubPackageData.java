package com.zw.domain.device.t808;

import com.alibaba.fastjson.JSONArray;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * The packets of one subpackaged message, slot n-1 holding packet n, until all have arrived.
 */
public class SubPackageData {
    private final byte[][] packages;

    public SubPackageData(int packageSum) {
        this.packages = new byte[packageSum][];
    }

    /**
     * Copies bodySize bytes of in into the slot of packageNO (1-based); a repeated packet
     * replaces the earlier copy.
     */
    public synchronized void add(ByteBuf in, int packageNO, int bodySize) {
        byte[] data = new byte[bodySize];
        in.readBytes(data);
        packages[packageNO - 1] = data;
    }

    /**
     * The bodies joined in packet order, or null while a packet is missing.
     */
    public synchronized ByteBuf getBuff() {
        for (byte[] data : packages) {
            if (data == null) {
                return null;
            }
        }
        return Unpooled.wrappedBuffer(packages);
    }

    /**
     * The numbers of the missing packets, or null when none is missing.
     */
    public synchronized JSONArray getReissueIDs() {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < packages.length; i++) {
            if (packages[i] == null) {
                ids.add(i + 1);
            }
        }
        return ids.isEmpty() ? null : ids;
    }
}
