/*
 * MainModule sub-body whose only field is an Integer info ID.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class ExchangeDetail extends MainModule {
    private Integer infoId;
}
