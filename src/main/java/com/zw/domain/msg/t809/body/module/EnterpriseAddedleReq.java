/*
 * MainModule sub-body whose only field is an enterprise string.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class EnterpriseAddedleReq extends MainModule {
    private String enterprise;
}
