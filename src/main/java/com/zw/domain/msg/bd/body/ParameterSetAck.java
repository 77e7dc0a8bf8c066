/*
 * A BD acknowledgement body with protocol type, user code and a CRC flag defaulting to 0.
 */
package com.zw.domain.msg.bd.body;

import com.zw.domain.msg.bd.BDMsgBody;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ParameterSetAck extends BDMsgBody {
    private String protocolType;
    private String userCode;
    private int crcFlag;
}
