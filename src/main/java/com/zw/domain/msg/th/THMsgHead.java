/*
 * Lombok bean wrapping a single head string.
 */
package com.zw.domain.msg.th;

import lombok.Data;

@Data
public class THMsgHead {
    private String head;
}
