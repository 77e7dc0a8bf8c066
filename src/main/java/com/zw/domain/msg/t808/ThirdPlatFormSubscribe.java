/*
 * Pairs a platform id with a list of identification strings.
 */
package com.zw.domain.msg.t808;

import java.util.List;

import lombok.Data;

@Data
public class ThirdPlatFormSubscribe {

    private String platId;
    private List<String> identifications;
}
