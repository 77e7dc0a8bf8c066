/*
 * Lombok bean of six description fields: an integer msgID and five strings.
 */
package com.zw.domain.msg.th;

import lombok.Data;

@Data
public class THMsgDesc {
    private Integer msgID;
    private String deviceId;
    private String sysTime;
    private String topic;
    private String type;
    private String uuid;
}
