/*
 * Serializes a batch of rectangle areas into a message body. It writes a setting byte and an area
 * count byte, with no per-packet count. Each area then becomes an ID, a property, two scaled
 * corner points, optional BCD times and an optional speed and duration.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetRectangleArea_13;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.apache.commons.lang3.StringUtils;

public class EnSetRectangleArea_13 extends T808EnCodeBody {

    private SetRectangleArea_13 rectangleArea;

    public EnSetRectangleArea_13(SetRectangleArea_13 rectangleArea) {
        this.rectangleArea = rectangleArea;
    }

    @Override
    public ByteBuf getBuf() {

        ByteBuf body = Unpooled.buffer();
        body.writeByte(rectangleArea.getSetParam());
        // Written as one byte, while the loop below runs over the full int value.
        body.writeByte(rectangleArea.getAreaSum());
        JSONObject data = null;
        JSONArray areaParams = rectangleArea.getAreaParams();
        for (int i = 0; i < rectangleArea.getAreaSum(); i++) {
            // areaParams must hold at least getAreaSum() objects, or this lookup fails.
            data = areaParams.getJSONObject(i);
            body.writeInt(data.getIntValue("rectangleAreaId"));
            body.writeShort(data.getIntValue("rectangleAreaProperty"));
            // The coordinate is multiplied by 10^6 and truncated toward zero, e.g. 31.230416
            // becomes 31230416.
            body.writeInt((int) (data.getDoubleValue("leftTopLatitude") * Math.pow(10, 6)));
            body.writeInt((int) (data.getDoubleValue("leftTopLongitude") * Math.pow(10, 6)));
            body.writeInt((int) (data.getDoubleValue("rightBottomLatitude") * Math.pow(10, 6)));
            body.writeInt((int) (data.getDoubleValue("rightBottomLongitude") * Math.pow(10, 6)));

            // Both times are needed; a missing or empty one leaves both out and shortens this
            // area's record.
            if (StringUtils.isNotEmpty(data.getString("endTime")) && StringUtils.isNotEmpty(data.getString("startTime"))) {
                body.writeBytes(TimeUtil.toBcd(data.getString("startTime")));
                body.writeBytes(TimeUtil.toBcd(data.getString("endTime")));
            }

            // A missing or zero maxSpeed reads as 0 and writes nothing.
            if (data.getIntValue("maxSpeed") != 0) {
                body.writeShort(data.getIntValue("maxSpeed"));
            }

            // Independent of maxSpeed, so the decoder cannot tell which optional field it is
            // reading from length alone.
            if (data.getIntValue("overSpeedLastTime") != 0) {
                body.writeByte(data.getIntValue("overSpeedLastTime"));
            }
        }
        return body;
    }
}
