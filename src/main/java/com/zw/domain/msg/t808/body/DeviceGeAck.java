/*
 * Carries an acknowledged serial number, acknowledged answer ID and result, plus a file name and a
 * Long file size.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class DeviceGeAck implements T808MsgBody {

    private Integer msgSNACK;
    private Integer answerIDACK;
    private Integer result;
    private String fileName;
    private Long fileSize;
}
