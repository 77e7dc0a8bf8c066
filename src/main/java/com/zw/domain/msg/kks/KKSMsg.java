/*
 * Wraps a message ID and serial number around an untyped body that callers must cast.
 */
package com.zw.domain.msg.kks;

import lombok.Data;

@Data
public class KKSMsg {
    private Integer msgID;
    private Integer msgSN;
    private Object body;
}
