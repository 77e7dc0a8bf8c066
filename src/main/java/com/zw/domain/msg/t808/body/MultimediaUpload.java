/*
 * Carries MultimediaSearch's criteria (type, wayID, event code and time range) plus a deleteSign
 * flag.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class MultimediaUpload implements T808MsgBody {

    private Integer type;
    private Integer wayID;
    private Integer eventCode;
    private String startTime;
    private String endTime;
    private Integer deleteSign;
}
