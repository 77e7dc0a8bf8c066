/*
 * Lombok bean for a live transmission status notice that reports one channel's packet loss.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 实时音视频传输状态通知 (0x9105)
 */
@Data
public class VideoStateNotice implements T808MsgBody {
    private Integer channelNum;  // 逻辑通道号
    private Integer packetLoss;  // 丢包率
}
