/*
 * Encodes a route with a 32-bit line ID, a 16-bit property, an optional time window and a
 * turning-point count. Each point follows as a variable-length record, and no package-point count
 * is written.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetLine_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.apache.commons.lang3.StringUtils;

public class EnSetLine_13 extends T808EnCodeBody {

    private SetLine_13 setLine13;

    public EnSetLine_13(SetLine_13 setLine13){
        this.setLine13 = setLine13;
    }

    @Override
    public ByteBuf getBuf() {

        ByteBuf buf = Unpooled.buffer();

        buf.writeInt(setLine13.getLineID());
        buf.writeShort(setLine13.getLineParam());
        // Both times must be non-empty for either to be written. One empty value drops the whole
        // window.
        if (StringUtils.isNotEmpty(setLine13.getStartTime())&&StringUtils.isNotEmpty(setLine13.getEndTime())){
            buf.writeBytes(TimeUtil.toBcdTime(setLine13.getStartTime()));
            buf.writeBytes(TimeUtil.toBcdTime(setLine13.getEndTime()));
        }
        buf.writeShort(setLine13.getSwervePortSum());
        JSONObject params = null;
        // Loops getSwervePortSum() times, fetching the params array afresh each time. Missing
        // numeric keys read as 0 through getIntValue.
        for (int i=0;i<setLine13.getSwervePortSum();i++){
            params = setLine13.getSwervePortParams().getJSONObject(i);
            buf.writeInt(params.getIntValue("linePointId"));
            buf.writeInt(params.getIntValue("lineId"));
            // The cast truncates: a latitude of 31.2 times one million is sent as the truncated
            // integer, about 31200000.
            buf.writeInt((int) (params.getDoubleValue("latitude") * Math.pow(10,6)));
            buf.writeInt((int) (params.getDoubleValue("longitude") * Math.pow(10,6)));
            buf.writeByte(params.getIntValue("width"));
            buf.writeByte(params.getIntValue("attribute"));
            // runTimeMax and runTimeMin are written as a pair, only when both are non-zero.
            if (params.getIntValue("runTimeMax")!=0 && params.getIntValue("runTimeMin")!=0){
                buf.writeShort(params.getIntValue("runTimeMax"));
                buf.writeShort(params.getIntValue("runTimeMin"));
            }
            // A zero maxSpeed or overSpeedLastTime leaves its field out entirely rather than
            // writing 0.
            if (params.getIntValue("maxSpeed") != 0){
                buf.writeShort(params.getIntValue("maxSpeed"));
            }
            if (params.getIntValue("overSpeedLastTime") != 0){
                buf.writeByte(params.getIntValue("overSpeedLastTime"));
            }
        }

        return buf;
    }
}
