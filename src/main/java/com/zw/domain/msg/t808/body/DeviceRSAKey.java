/*
 * Holds a Long e and a byte array n, unlike PlatformRSAKey's Integer e.
 */
package com.zw.domain.msg.t808.body;

import com.zw.domain.msg.t808.T808MsgBody;

import lombok.Data;

@Data
public class DeviceRSAKey implements T808MsgBody {

    private Long e;
    private byte[] n;
}
