package com.zw.domain.msg.t809.body;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

/**
 * Vehicle-related body: plate, colour, sub-type, sub-body length, and the sub-body as JSON.
 */
@Data
public class MainVehicleInfo implements T809MsgBody {
    private String vehicleNo;
    private Integer vehicleColor;
    private Integer dataType;
    private Integer dataLength;
    private JSONObject data;
}
