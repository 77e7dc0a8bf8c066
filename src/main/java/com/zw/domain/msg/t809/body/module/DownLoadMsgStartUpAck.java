package com.zw.domain.msg.t809.body.module;

import lombok.Data;

/**
 * sessionId starts at 0: the refusal (result 4) is sent without one.
 */
@Data
public class DownLoadMsgStartUpAck extends MainModule {
    private Integer result;
    private Integer sessionId = 0;
}
