/*
 * MainModule sub-body with a control type, a fastTime value and a Long date time.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class DownPlaybackMsgControl extends MainModule {
    private Integer controlType;
    private Integer fastTime;
    private Long dateTime;
}
