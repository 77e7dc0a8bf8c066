/*
 * Carries a can100SWVersion reply along with four reserved slots, all as Strings.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class RealTimeQueryCVN {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String can100SWVersion;
    private String reserved;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String sendTime;
    private String countNumber;
}
