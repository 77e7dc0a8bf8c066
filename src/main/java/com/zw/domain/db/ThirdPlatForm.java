/*
 * An external platform's id, address, port and description as a Lombok data class.
 */
package com.zw.domain.db;

import lombok.Data;

@Data
public class ThirdPlatForm {
    private String id;
    private String platformIp;
    private Integer platformPort;
    private String description;
}
