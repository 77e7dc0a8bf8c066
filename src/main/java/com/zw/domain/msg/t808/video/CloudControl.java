package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 云台控制 (0x9302 - 0x9306)
 */
@Data
public class CloudControl implements T808MsgBody {
    private Integer channelNum; // 逻辑通道号
    private Integer control;    // 控制参数
}
