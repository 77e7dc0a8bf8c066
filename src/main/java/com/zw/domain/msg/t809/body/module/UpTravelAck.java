/*
 * Lombok data bean extending MainModule: a command type, a declared length and raw traveldataInfo
 * bytes.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class UpTravelAck extends MainModule {
    private Integer commandType;
    private Integer traveldataLength;
    private byte[] traveldataInfo;
}
