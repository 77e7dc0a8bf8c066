/*
 * Lombok data bean extending MainModule that holds a warning's source, type and Long time, a Long
 * supervisionId, end time, level and supervisor contact strings.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class SupervisionReq extends MainModule {
    private Integer warnSrc;
    private Integer warnType;
    private Long warnTime;
    private Long supervisionId;
    private Long supervisionEndTime;
    private Integer supervisionLevel;
    private String supervisor;
    private String supervisionTel;
    private String supervisionEmal;
}
