/*
 * A BD body holding reissued positions as a text array, with their count, protocol type and
 * length, code length and CRC flag.
 */
package com.zw.domain.msg.bd.body;

import com.zw.domain.msg.bd.BDMsgBody;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ReissueInfo extends BDMsgBody {
    private String protocolType;
    private String protocolLength;
    private String[] reissueLocation;
    private String reissueLocationNumber;
    private int codeLength;
    private int crcFlag;
}
