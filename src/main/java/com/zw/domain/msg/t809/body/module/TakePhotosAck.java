/*
 * Lombok data bean extending MainModule for a photo answer: response flag, VehicleGps position,
 * lens, length, size type, type and raw photo bytes.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class TakePhotosAck extends MainModule {
    private Integer photoRspFlag;
    private VehicleGps gnssData;
    private Integer lensId;
    private Integer photoLen;
    private Integer sizeType;
    private Integer type;
    private byte[] photo;
}
