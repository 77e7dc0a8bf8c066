/*
 * MainModule request naming the enterprise, gangman, phone and e-mail, with a deadline string, a
 * level, an info ID, and the info length and content.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class EnterpriseHandleReq extends MainModule {
    private String enterprise;
    private String gangman;
    private String tel;
    private String email;
    private String deadTime;
    private Integer level;
    private Integer infoId;
    private Integer infoLength;
    private String infoContent;
}
