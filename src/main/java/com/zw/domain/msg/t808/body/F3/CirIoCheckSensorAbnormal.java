/*
 * Holds one Long abnormal value, the element type of CirIoCheckSensor's abnormalList.
 */
package com.zw.domain.msg.t808.body.F3;

import lombok.Data;

@Data
public class CirIoCheckSensorAbnormal {
    private Long ioAbnormal;

}
