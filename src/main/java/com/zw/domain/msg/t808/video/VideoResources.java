package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 查询资源列表 (0x9205), also one entry of the 0x1205 answer
 */
@Data
public class VideoResources implements T808MsgBody {
    private Integer channelNum;   // 逻辑通道号
    private String startTime;     // 开始时间
    private String endTime;       // 结束时间
    private Long alarm;           // 报警标志, 64 位
    private Integer videoType;    // 音视频资源类型
    private Integer streamType;   // 码流类型
    private Integer storageType;  // 存储器类型
    private Long fileSize;        // 文件大小
}
