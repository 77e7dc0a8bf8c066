/*
 * MainModule sub-body with a download result and session ID, plus a server IP and TCP port, user
 * name, password and file path.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class DownLoadMsgEndInform extends MainModule {
    private Integer result;
    private Integer sessionId;
    private String serverIp;
    private Integer tcpPort;
    private String userName;
    private String password;
    private String filePath;
}
