/*
 * One video file entry with a channel, Long start and end times and alarm type, media, stream and
 * memory types, and an Integer file size.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class FileList extends MainModule {
    private Integer channelId;
    private Long startTine;
    private Long endTine;
    private Long alarmType;
    private Integer avitemType;
    private Integer streamType;
    private Integer memType;
    private Integer fileSize;
}
