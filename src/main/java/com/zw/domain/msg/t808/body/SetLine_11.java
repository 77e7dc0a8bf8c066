/*
 * Route-setting body with an ID, an attribute, start and end time strings, a corner-point count
 * and the points as a JSONArray; unlike SetLine_13 it also has a per-package point count.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class SetLine_11 implements T808MsgBody {

    private Integer lineID;
    private Integer lineParam;
    private String startTime;
    private String endTime;
    private Integer swervePortSum;
    private Integer packagePointsCount;
    private JSONArray swervePortParams;
}
