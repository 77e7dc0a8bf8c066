/*
 * Carries a photo command: wayID, command, time and saveSign, then distinguishability, quality,
 * luminance, contrast, saturability and chroma, all integers.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class Photograph implements T808MsgBody {

    private Integer wayID;
    private Integer command;
    private Integer time;
    private Integer saveSign;
    private Integer distinguishability;
    private Integer quality;
    private Integer luminance;
    private Integer contrast;
    private Integer saturability;
    private Integer chroma;
}
