/*
 * Carries an integer sign and a mobile number string.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class CallBack implements T808MsgBody {

    private Integer sign;
    private String mobile;
}
