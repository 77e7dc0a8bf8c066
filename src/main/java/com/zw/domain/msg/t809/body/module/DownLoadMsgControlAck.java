/*
 * MainModule answer that pairs a result code with the session ID.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class DownLoadMsgControlAck extends MainModule {
    private Integer result;
    private Integer sessionId;
}
