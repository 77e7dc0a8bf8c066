/*
 * Extends VideoRequestModule with a Long time window, a Long alarm word, and stream and memory
 * types; callSuper brings the inherited fields into equals, hashCode and toString.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Video resource list query (0x9902).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RealVideoFileListReq extends VideoRequestModule {
    private Long startTime;
    private Long endTime;
    private Long alarm;
    private Integer streamType;
    private Integer memType;
}
