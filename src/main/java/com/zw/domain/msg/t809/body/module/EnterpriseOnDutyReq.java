/*
 * MainModule request with enterprise and gangman strings, an info ID, and the info length and
 * content.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class EnterpriseOnDutyReq extends MainModule {
    private String enterprise;
    private String gangman;
    private Integer infoId;
    private Integer infoLength;
    private String infoContent;
}
