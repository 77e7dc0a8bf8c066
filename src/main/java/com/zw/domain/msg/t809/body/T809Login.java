/*
 * T809 login body with a user ID, a password, and the down-link IP and port.
 */
package com.zw.domain.msg.t809.body;

import com.zw.domain.msg.t809.T809MsgBody;

import lombok.Data;

@Data
public class T809Login implements T809MsgBody {
    private Integer userID;
    private String password;
    private String downLinkIp;
    private Integer downLinkPort;
}
