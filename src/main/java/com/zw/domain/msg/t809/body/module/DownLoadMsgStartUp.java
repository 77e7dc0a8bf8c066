/*
 * Extends VideoRequestModule with a Long time window, an alarm type, and stream and memory types;
 * callSuper makes equals, hashCode and toString include the inherited fields too.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Remote video download request (0x9B01).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DownLoadMsgStartUp extends VideoRequestModule {
    private Long startTine;
    private Long endTine;
    private Long alarmType;
    private Integer streamType;
    private Integer memType;
}
