/*
 * Lombok data bean extending MainModule with warning source, type and Long time, plus info id,
 * declared length and text content.
 */
package com.zw.domain.msg.t809.body.module;

import lombok.Data;

@Data
public class UpWarn extends MainModule {
    private Integer warnSrc;
    private Integer warnType;
    private Long warnTime;
    private Integer infoId;
    private Integer infoLength;
    private String infoContent;
}
