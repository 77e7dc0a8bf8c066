/*
 * Describes a message: its id, device, monitor, protocol and system time.
 */
package com.zw.domain.msg;

import lombok.Data;

@Data
public class MsgDesc {

    private Integer msgID;

    private String deviceId;

    private String deviceNumber;

    private String monitorId;

    private String monitorName;

    private Integer monitorType;

    /**
     * A primitive int, so an unset value reads 0, which is neither of the two types.
     */
    private int messageType; // 1 = T808, 2 = T809

    private String protocol;

    private String sysTime;
}
