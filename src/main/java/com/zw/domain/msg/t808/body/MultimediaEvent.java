/*
 * Carries MultimediaData's leading five integers, ID through wayID, with no position or bytes.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class MultimediaEvent implements T808MsgBody {

    private Integer ID;
    private Integer type;
    private Integer formatCode;
    private Integer eventCode;
    private Integer wayID;
}
