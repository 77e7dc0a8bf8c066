/*
 * Lombok bean of one message: ID, serial number defaulting to 0, head, desc and an untyped body.
 */
package com.zw.domain.msg.th;

import lombok.Data;

@Data
public class THMsg {
    private Integer msgID;
    private Integer msgSN = 0;
    private THMsgHead head;
    private THMsgDesc desc;
    private Object body;
}
