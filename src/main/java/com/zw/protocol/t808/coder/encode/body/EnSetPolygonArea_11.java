/*
 * Serializes a polygon area setting into a message body: a 4-byte area ID and a 2-byte area
 * parameter come first. Optional BCD start and end times and an optional speed pair follow. Then
 * come a 2-byte total vertex count, a 2-byte vertex count for this packet, and 8 bytes per vertex.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t808.body.SetPolygonArea_11;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.util.TimeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.apache.commons.lang3.StringUtils;

public class EnSetPolygonArea_11 extends T808EnCodeBody {

    private SetPolygonArea_11 polygonArea;

    public EnSetPolygonArea_11(SetPolygonArea_11 setPolygonArea) {
        this.polygonArea = setPolygonArea;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeInt(polygonArea.getAreaID());
        body.writeShort(polygonArea.getAreaParam());

        JSONArray topItems = polygonArea.getTopItems();
        // Both times must be non-empty or neither is written, so the body shrinks and every later
        // field shifts forward.
        if (StringUtils.isNotEmpty(polygonArea.getStartTime()) && StringUtils.isNotEmpty(polygonArea.getEndTime())) {
            body.writeBytes(TimeUtil.toBcd(polygonArea.getStartTime()));
            body.writeBytes(TimeUtil.toBcd(polygonArea.getEndTime()));
        }

        // The speed pair is dropped when either value is zero, so a max speed with a zero
        // overspeed time is not sent at all.
        if (polygonArea.getMaxSpeed() != 0 && polygonArea.getOverspeedTime() != 0) {
            body.writeShort(polygonArea.getMaxSpeed());
            body.writeByte(polygonArea.getOverspeedTime());
        }
        body.writeShort(polygonArea.getTopSum());
        // The loop below is still bounded by getTopSum(), not by this packet count.
        body.writeShort(polygonArea.getPackageVertexCount());

        JSONObject data = null;

        // vertex coordinates are sent in millionths of a degree
        for (int i = 0; i < polygonArea.getTopSum(); i++) {
            // topItems must hold at least getTopSum() entries, or this lookup fails.
            data = topItems.getJSONObject(i);
            // For example, 39.908722 becomes 39908722; the cast truncates toward zero, so a
            // product landing just below a whole number loses one unit.
            body.writeInt((int) (data.getDoubleValue("latitude") * Math.pow(10, 6)));
            body.writeInt((int) (data.getDoubleValue("longitude") * Math.pow(10, 6)));
        }
        return body;
    }
}
