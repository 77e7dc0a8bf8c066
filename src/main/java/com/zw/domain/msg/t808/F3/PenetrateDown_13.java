package com.zw.domain.msg.t808.F3;

import com.alibaba.fastjson.JSONArray;
import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 数据下行透传 (0x8900): types 0xF3, 0xF5, 0xF6 and 0xFA are built from sensorDatas, any other
 * type sends data as it is.
 */
@Data
public class PenetrateDown_13 implements T808MsgBody {
    private Integer type;          // 透传消息类型
    private Integer sum;           // 传感器个数
    private JSONArray sensorDatas; // 传感器数据
    private byte[] data;           // 透传消息内容
}
