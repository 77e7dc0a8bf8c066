/*
 * MainModule sub-body whose only field is an enterpriseInfo string.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class EnterpriseAddedleAck extends MainModule {
    private String enterpriseInfo;
}
