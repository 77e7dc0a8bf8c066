/*
 * Carries only the identification String of a device unbinding.
 */
package com.zw.domain.msg.t808;

import lombok.Data;

@Data
public class DeviceUnbound {

    private String identification;
}
