/*
 * MainModule sub-body naming a channel ID and a media item type.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class RealVideoMsg extends MainModule {
    private Integer channelId;
    private Integer avitemType;
}
