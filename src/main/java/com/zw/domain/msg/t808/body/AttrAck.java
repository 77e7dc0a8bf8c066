/*
 * Carries a device attribute reply: type, manufacturer, deviceModule, deviceNumber, ICCID,
 * hardware and firmware versions, and GNSS and communication module parameters.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class AttrAck implements T808MsgBody {

    private Integer deviceType;
    private String manufacturerId;
    private String deviceModule;
    private String deviceNumber;
    private String ICCID;
    private String deviceHardwareVersions;
    private String deviceFirmwareVersions;
    private Integer GNSSModuleParam;
    private Integer communicationModuleParam;
}
