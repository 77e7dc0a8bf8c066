/*
 * Carries cw, a data length, a subLen and one nested DriverRecord.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class DriverRecordUpload_11 implements T808MsgBody {

    private Integer cw;
    private Integer dataLen;
    private Integer subLen;
    private DriverRecord driverRecord;
}
