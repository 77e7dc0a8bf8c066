/*
 * Carries one device record change, with its kind in type, plus the device and auth code.
 */
package com.zw.domain;

import com.zw.domain.device.Device;

import lombok.Data;

@Data
public class UnknowDeviceBean {
    /**
     * "insert", "update", "updateDeviceAuthCode" or "updateInfo".
     */
    private String type;
    private String deviceType;
    private String identification;
    private String deviceId;
    private String authCode;
    private Device device;
}
