/*
 * Live audio/video request body giving the server address as a string with separate TCP and UDP
 * ports, plus channel, data type and stream type.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 实时音视频传输请求 (0x9101)
 */
@Data
public class RealTranmission implements T808MsgBody {
    private String serverIp;     // 服务器IP地址
    private Integer tcpPort;     // 服务器TCP端口
    private Integer udpPort;     // 服务器UDP端口
    private Integer channelNum;  // 逻辑通道号
    private Integer type;        // 数据类型
    private Integer streamType;  // 码流类型
}
