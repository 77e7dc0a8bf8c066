/*
 * Holds one Long status value, the element type of CirIoCheckSensor's statusList.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

@Data
public class CirIoCheckSensorStatus {
    private Long ioStatus;

}
