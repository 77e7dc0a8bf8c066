/*
 * Lombok data bean extending MainModule: raw authenicationCode bytes, access point name, user name
 * and password, server IP, TCP and UDP ports, and a Long endTime.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class UrgencyMonitorReq extends MainModule {
    private byte[] authenicationCode;
    private String accessPointName;
    private String userName;
    private String passWord;
    private String serverIp;
    private Integer tcpPort;
    private Integer udpPort;
    private Long endTime;
}
