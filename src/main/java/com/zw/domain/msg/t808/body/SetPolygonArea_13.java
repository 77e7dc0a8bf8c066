/*
 * Polygon-area body with an ID, an attribute, time-window strings, a speed limit and overspeed
 * duration, a vertex total and the vertices in a JSONArray, but no per-package vertex count.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetPolygonArea_13 implements T808MsgBody {

    private Integer areaID;
    private Integer areaParam;
    private String startTime;
    private String endTime;
    private Integer maxSpeed;
    private Integer overspeedTime;
    private Integer topSum;
    private JSONArray topItems;
}
