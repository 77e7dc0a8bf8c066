/*
 * Holds tag, CW, len, keep and checkCode integers plus an untyped data object.
 */
package com.zw.domain.msg.t808.body;

import lombok.Data;

@Data
public class DriverRecord {

    private Integer tag;
    private Integer CW;
    private Integer len;
    private Integer keep;
    private Integer checkCode;
    private Object data;
}
