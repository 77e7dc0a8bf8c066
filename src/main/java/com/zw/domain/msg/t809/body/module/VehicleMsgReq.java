/*
 * Lombok data bean extending MainModule: Long msgSequence, priority, declared length and String
 * content.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class VehicleMsgReq extends MainModule {
    private Long msgSequence;
    private Integer msgPriority;
    private Integer msgLength;
    private String msgContent;
}
