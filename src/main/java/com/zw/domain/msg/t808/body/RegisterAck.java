/*
 * Carries a registration reply: acknowledged serial number, regRet result and auth code. Both
 * constructors are written out, so @Data adds no constructor of its own.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class RegisterAck implements T808MsgBody {

    private Integer msgSNACK;
    private Integer regRet;
    private String authCode;

    public RegisterAck() {
    }

    public RegisterAck(Integer msgSNACK, Integer regRet, String authCode) {
        this.msgSNACK = msgSNACK;
        this.regRet = regRet;
        this.authCode = authCode;
    }
}
