/*
 * Carries a single authentication code string as a message body.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class Auth implements T808MsgBody {

    private String authCode;
}
