/*
 * MainModule sub-body with an object type and ID, an info ID and text content.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class CheckAck extends MainModule {
    private Integer objectType;
    private String objectId;
    private Integer infoId;
    private String infoContent;
}
