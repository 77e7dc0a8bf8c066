/*
 * MainModule request whose only field is a monitoring phone number string.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class MonitorReq extends MainModule {
    private String monitorTel;
}
