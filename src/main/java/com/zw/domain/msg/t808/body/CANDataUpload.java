/*
 * Carries a count, a time string and the CAN data items as a JSON array.
 */
package com.zw.domain.msg.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class CANDataUpload implements T808MsgBody {

    private Integer sum;
    private String time;
    private JSONArray datas;
}
