/*
 * Holds one device built from a JSON message, keeping its "uniqueID" value as the IMEI, the
 * channel context used to reach it, and a taken flag that starts false. The context stays null
 * until bindContext or setContext sets it. markTaken, markFree and setTake all write the same
 * flag.
 */
package com.zw.protocol.gv.manager;

import com.alibaba.fastjson.JSONObject;

import io.netty.channel.ChannelHandlerContext;

public class GpsGvDevice {

    private String IMEI = "";

    private String type;

    private String model;

    private ChannelHandlerContext context = null;

    private boolean taken = false;

    public GpsGvDevice(JSONObject msg) {
        setAttr(msg);
    }

    public void bindContext(ChannelHandlerContext context) {
        this.context = context;
    }

    private void setAttr(JSONObject msg) {
        // fastjson's getString returns null for an absent key, so IMEI then becomes null rather
        // than the empty default.
        this.IMEI = msg.getString("uniqueID");
    }

    public boolean isTaken() {
        return taken;
    }

    public void markTaken() {
        this.taken = true;
    }

    public void markFree() {
        this.taken = false;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public ChannelHandlerContext getContext() {
        return context;
    }

    public void setContext(ChannelHandlerContext context) {
        this.context = context;
    }

    public void setTake(boolean take) {
        this.taken = take;
    }
}
