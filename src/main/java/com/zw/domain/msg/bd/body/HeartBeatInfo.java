/*
 * A BD heartbeat body: the heartbeat text, protocol type and a CRC flag defaulting to 0.
 */
package com.zw.domain.msg.bd.body;

import com.zw.domain.msg.bd.BDMsgBody;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class HeartBeatInfo extends BDMsgBody {
    private String deviceHeartBeat;
    private String protocolType;
    private int crcFlag;
}
