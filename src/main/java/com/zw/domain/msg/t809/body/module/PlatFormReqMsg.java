/*
 * MainModule sub-body with an object type and ID, an info ID, and the info length and content.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class PlatFormReqMsg extends MainModule {
    private Integer objectType;
    private String objectId;
    private Integer infoId;
    private Integer infoLength;
    private String infoContent;
}
