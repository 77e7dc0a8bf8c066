/*
 * Pan-tilt rotate body that adds a speed to the channel-and-control pair CloudControl already
 * carries.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 云台旋转 (0x9301)
 */
@Data
public class CloudRotateControl implements T808MsgBody {
    private Integer channelNum; // 逻辑通道号
    private Integer control;    // 方向
    private Integer speed;      // 速度
}
