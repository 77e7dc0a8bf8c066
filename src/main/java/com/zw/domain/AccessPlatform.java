package com.zw.domain;

import lombok.Data;

@Data
public class AccessPlatform {
    private String id;
    private String platformName;
    private String ip;
    /**
     * 1 = peer platform, any other value = superior platform.
     */
    private Integer type;
    private Integer status;
}
