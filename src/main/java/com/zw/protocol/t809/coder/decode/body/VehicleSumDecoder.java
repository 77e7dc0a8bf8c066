/*
 * Decodes a vehicle count summary during construction: a 4-byte dynamic-info total, then a start
 * time and an end time. All three are read in that wire order into one ReVehicleSum that
 * getMsgBody returns.
 */
package com.zw.protocol.t809.coder.decode.body;

import com.zw.domain.msg.t809.T809MsgBody;
import com.zw.domain.msg.t809.body.ReVehicleSum;
import com.zw.protocol.t809.coder.decode.MsgBodyHolder;

import io.netty.buffer.ByteBuf;

import static com.zw.protocol.util.TimeUtil.readDword;
import static com.zw.protocol.util.TimeUtil.readTime;

/**
 * 数据体解码
 */
public class VehicleSumDecoder implements MsgBodyHolder {

    private ReVehicleSum vehicleSum = new ReVehicleSum();

    public VehicleSumDecoder(ByteBuf in){
        vehicleSum.setDynamicInfoTotal(readDword(in));
        vehicleSum.setStartTime(readTime(in));
        vehicleSum.setEndTime(readTime(in));
    }

    @Override
    public T809MsgBody getMsgBody() {
        return this.vehicleSum;
    }
}
