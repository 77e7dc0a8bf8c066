/*
 * Playback-control body naming the channel, a control code, a fast-forward or rewind multiple and
 * a drag position held as a string.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 远程录像回放控制 (0x9202)
 */
@Data
public class RemotePlaybackControl implements T808MsgBody {
    private Integer channelNum;       // 逻辑通道号
    private Integer remote;           // 回放控制
    private Integer forwardOrRewind;  // 快进或快退倍数
    private String dragPlaybackTime;  // 拖动回放位置
}
