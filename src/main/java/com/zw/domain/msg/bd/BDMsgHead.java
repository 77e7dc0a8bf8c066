/*
 * Header of a BD message: id, CRC flag and topic, held by BDMessage.
 */
package com.zw.domain.msg.bd;

import lombok.Data;

@Data
public class BDMsgHead {
    private Integer msgID;
    private Integer crcFlag;
    private String topic;
}
