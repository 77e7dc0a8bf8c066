/*
 * MainModule sub-body that pairs a session ID with a control type code.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class DownLoadMsgControl extends MainModule {
    private Integer sessionId;
    private Integer type;
}
