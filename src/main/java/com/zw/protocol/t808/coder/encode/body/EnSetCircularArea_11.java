/*
 * Encodes a command that sets circular areas: a setting byte, an area count and a package-count
 * byte, then one record per area built from JSON objects. Fields after the radius appear only when
 * set or non-zero, so each record can differ in length.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetCircularArea_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.apache.commons.lang3.StringUtils;

public class EnSetCircularArea_11 extends T808EnCodeBody {

    /**
     * Held by reference; each getBuf call re-reads the area list from it.
     */
    private SetCircularArea_11 setCircularArea11;

    public EnSetCircularArea_11(SetCircularArea_11 setCircularArea11){
        this.setCircularArea11 = setCircularArea11;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf buf = Unpooled.buffer();

        buf.writeByte(setCircularArea11.getSetParam());
        buf.writeByte(setCircularArea11.getAreaSum());
        buf.writeByte(setCircularArea11.getPackageSum());
        JSONObject areaParams =null;
        JSONArray jsonArray =setCircularArea11.getAreaParams();
        // The loop runs getAreaSum() times, so the JSON array must hold at least that many
        // objects. getIntValue turns a missing key into 0.
        for (int i=0;i<setCircularArea11.getAreaSum();i++){
            areaParams = jsonArray.getJSONObject(i);
            buf.writeInt(areaParams.getIntValue("circleAreaId"));
            buf.writeShort(areaParams.getIntValue("circleAreaProperty"));
            // Degrees become integer millionths, truncated toward zero by the cast. For example,
            // 30.5 becomes 30500000 and -0.0000015 becomes -1.
            buf.writeInt((int) (areaParams.getDoubleValue("centerLatitude") * Math.pow(10,6)));
            buf.writeInt((int) (areaParams.getDoubleValue("centerLongitude") * Math.pow(10,6)));
            buf.writeInt(areaParams.getIntValue("radius"));
            // Only startTime is tested. When it is non-empty, endTime is converted and written
            // straight after it.
            if (StringUtils.isNotEmpty(areaParams.getString("startTime"))){
                buf.writeBytes(TimeUtil.toBcdTime(areaParams.getString("startTime")));
                buf.writeBytes(TimeUtil.toBcdTime(areaParams.getString("endTime")));
            }
            // A maxSpeed of 0 drops its two bytes, and an overSpeedLastTime of 0 drops its byte.
            // Zero is therefore expressed by leaving the field out.
            if (areaParams.getIntValue("maxSpeed") != 0){
                buf.writeShort(areaParams.getIntValue("maxSpeed"));
            }
            if (areaParams.getIntValue("overSpeedLastTime") != 0){
                buf.writeByte(areaParams.getIntValue("overSpeedLastTime"));
            }
        }

        return buf;
    }
}
