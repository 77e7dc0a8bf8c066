package com.zw.common;

import lombok.Data;

/**
 * This server's own address, sent as the down-link address in the T809 login.
 */
@Data
public class ApplicationEntity {
    private String host;
    private Integer port;
}
