/*
 * MainModule sub-body giving a session ID and an Integer percent value.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class DownLoadMsgProgressInform extends MainModule {
    private Integer sessionId;
    private Integer percent;
}
