/*
 * Lombok data bean extending MainModule holding four strings: producerId, terminal model type,
 * terminalId and SIM code.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class UpRegister extends MainModule {
    private String producerId;
    private String terminalModelType;
    private String terminalId;
    private String terminalSimcode;
}
