package com.zw.domain.device.t808;

import lombok.Data;

/**
 * One peripheral polling entry of pass-through type 0xFA; each value is one byte on the wire.
 */
@Data
public class SensorParam {
    private Integer peripheralID;     // 外设ID
    private Integer peripheralMsgLen; // 外设消息长度
    private Integer pollingTime;      // 轮询时间
    private Integer dataMsgLen;       // 数据消息长度
}
