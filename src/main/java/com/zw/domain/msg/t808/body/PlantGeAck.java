/*
 * Carries an acknowledged serial number, an acknowledged message ID and a regRet result.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class PlantGeAck implements T808MsgBody {

    private Integer msgSNACK;
    private Integer msgIDACK;
    private Integer regRet;
}
