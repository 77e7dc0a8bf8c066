/*
 * Nine Integer fields with Lombok accessors describe what a terminal's audio and video inputs
 * support. None of them has a default, so any field the sender leaves out stays null.
 */
package com.zw.domain.msg.t808.video;

import com.zw.domain.msg.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端上传音视频属性 (0x1003)
 */
@Data
public class VideoAttribute implements T808MsgBody {
    private Integer audioCodeType;       // 输入音频编码方式
    private Integer audioChannelNumber;  // 输入音频声道数
    private Integer samplingrate;        // 输入音频采样率
    private Integer samplingBit;         // 输入音频采样位数
    private Integer audioFrameLength;    // 音频帧长度
    private Integer isContinuousOutput;  // 是否支持音频输出
    private Integer videoCodeType;       // 视频编码方式
    private Integer maxAudioChannelNum;  // 最大音频物理通道数量
    private Integer maxVideoChannelNum;  // 最大视频物理通道数量
}
