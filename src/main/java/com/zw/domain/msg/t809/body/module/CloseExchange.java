/*
 * MainModule sub-body whose only field is an Integer reason code.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class CloseExchange extends MainModule {
    private Integer reasonCode;
}
