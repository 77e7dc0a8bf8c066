/*
 * A BD body of user code, message serial and command text; BDMessageEncoder re-reads web downlink
 * bodies as this type.
 */
package com.zw.domain.msg.bd.body;

import com.zw.domain.msg.bd.BDMsgBody;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ParameterSet extends BDMsgBody {
    private String userCode;
    private Integer msgSn;
    private String commandIssued;
}
