/*
 * Carries an acknowledged serial number, the acknowledged message ID and a result.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class ClientGeAck implements T808MsgBody {

    private Integer msgSNAck;
    private Integer ackID;
    private Integer result;
}
