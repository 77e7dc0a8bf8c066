/*
 * Lombok @Data holder for one sensor's id, length and counts, plus lists of status and abnormal
 * entries.
 */
package com.zw.domain.msg.t808.body.F3;

import java.util.List;

import lombok.Data;

@Data
public class CirIoCheckSensor {
    private Integer id;
    private Integer len;
    private Integer important;
    private Integer ioCount;
    private Integer abnormal;
    private Integer ioBitCount;
    /**
     * Each element wraps one Long ioStatus.
     */
    private List<CirIoCheckSensorStatus> statusList;
    private List<CirIoCheckSensorAbnormal> abnormalList;
    private Integer unusual;

}
