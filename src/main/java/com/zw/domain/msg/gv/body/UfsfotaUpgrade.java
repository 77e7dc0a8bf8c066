/*
 * Carries an upgrade result code as a String.
 */
package com.zw.domain.msg.gv.body;

import lombok.Data;

@Data
public class UfsfotaUpgrade {
    private String protocolVersion;
    private String uniqueID;
    private String deviceName;
    private String code;
    private String reserved;
    private String sendTime;
    private String countNumber;
}
