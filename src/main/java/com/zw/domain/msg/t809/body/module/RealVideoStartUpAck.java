/*
 * MainModule answer with a result code and the server IP and port.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class RealVideoStartUpAck extends MainModule {
    private Integer result;
    private String serverIp;
    private Integer serverPort;
}
