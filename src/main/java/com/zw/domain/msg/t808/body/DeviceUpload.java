/*
 * Carries a type, producer ID and version, then a dataLen kept separately from the raw data bytes.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class DeviceUpload implements T808MsgBody {

    private Integer type;
    private String producerID;
    private String version;
    private Integer dataLen;
    private byte[] data;
}
