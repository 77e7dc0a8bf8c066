package com.zw.domain.msg.t809.body.module;

import com.alibaba.fastjson.JSONObject;
import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

/**
 * Platform exchange body (0x1300/0x9300): sub-type, sub-body length and the sub-body as JSON. The
 * property names match MainVehicleInfo, which handlers convert it into.
 */
@Data
public class ExchangeInfo implements T809MsgBody {
    private Integer dataType;
    private Integer dataLength;
    private JSONObject data;
}
