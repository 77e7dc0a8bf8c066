/*
 * Holds an Integer e and a byte array n, unlike DeviceRSAKey's Long e.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class PlatformRSAKey implements T808MsgBody {

    private Integer e;
    private byte[] n;
}
