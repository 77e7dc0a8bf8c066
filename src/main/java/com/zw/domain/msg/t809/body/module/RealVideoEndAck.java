/*
 * MainModule answer sub-body whose only field is an Integer result.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class RealVideoEndAck extends MainModule {
    private Integer result;
}
