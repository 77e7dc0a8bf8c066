/*
 * MainModule answer giving a server IP and port plus a result code.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class PlayBackMsgStartUpAck extends MainModule {
    private String serverIp;
    private Integer serverPort;
    private Integer result;
}
