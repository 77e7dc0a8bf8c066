package com.zw.domain;

import lombok.Data;

/**
 * One display row of the protocol analyser.
 */
@Data
public class DecoderPojo {
    private String name;
    private String length;
    private String dataValue;
    private String hex;
    private String desc;
    private Integer colspan;
    private Integer status;
}
