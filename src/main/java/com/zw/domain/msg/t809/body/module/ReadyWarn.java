/*
 * MainModule sub-body for a warning with its source, type, Long time, and content length and text.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class ReadyWarn extends MainModule {
    private Integer warnSrc;
    private Integer warnType;
    private Long warnTime;
    private Integer warnLength;
    private String warnContent;
}
