/*
 * Capture command body with a channel number, a capture count, the interval between captures and a
 * capture time string.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class VideoCapture implements T808MsgBody {

    private Integer channelNum;
    private Integer captureNum;
    private Integer interval;
    private String captureTime;
}
