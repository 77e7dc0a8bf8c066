/*
 * MainModule answer with a dutyman, an info ID, and the info length and content.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class EnterpriseOnDutyAck extends MainModule {
    private String dutyman;
    private Integer infoId;
    private Integer infoLength;
    private String infoContent;
}
