package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 远程录像回放请求 (0x9201)
 */
@Data
public class RemotePlayback implements T808MsgBody {
    private String serverIp;          // 服务器IP地址
    private Integer tcpPort;          // 服务器TCP端口
    private Integer udpPort;          // 服务器UDP端口
    private Integer channelNum;       // 逻辑通道号
    private Integer videoType;        // 音视频类型
    private Integer streamType;       // 码流类型
    private Integer storageType;      // 存储器类型
    private Integer remoteMode;       // 回放方式
    private Integer forwardOrRewind;  // 快进或快退倍数
    private String startTime;         // 开始时间
    private String endTime;           // 结束时间
}
