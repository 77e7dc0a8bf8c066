/*
 * Carries a login's deviceNumber, identification and timeZone; the Integer fields may be null.
 */
package com.zw.domain.msg.kks;

import lombok.Data;

@Data
public class KKSLogin {
    private String deviceNumber;
    private Integer identification;
    private Integer timeZone;
}
