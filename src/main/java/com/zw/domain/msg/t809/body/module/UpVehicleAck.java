/*
 * Lombok data bean extending MainModule pairing a Long msgID with an integer result.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class UpVehicleAck extends MainModule {
    private Long msgID;
    private Integer result;
}
