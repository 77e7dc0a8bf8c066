/*
 * Carries a length as a Long and a raw byte payload.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class Compress implements T808MsgBody {

    private Long len;
    private byte[] data;
}
