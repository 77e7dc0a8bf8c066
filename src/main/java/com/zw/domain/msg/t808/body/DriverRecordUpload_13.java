/*
 * Carries an acknowledged serial number, cw, raw data bytes and one nested DriverRecord.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class DriverRecordUpload_13 implements T808MsgBody {

    private Integer msgSNAck;
    private Integer cw;
    private byte[] datas;
    private DriverRecord driverRecord;
}
