/*
 * Extends VideoRequestModule with stream and memory types and a Long playback window; callSuper
 * brings the inherited fields into equals, hashCode and toString.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Remote playback request (0x9A01).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PlayBackMsgStartUp extends VideoRequestModule {
    private Integer streamType;
    private Integer memType;
    private Long playBackStartTine;
    private Long playBackEndTine;
}
